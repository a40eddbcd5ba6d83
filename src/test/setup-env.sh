#!/bin/bash
# Prepares this machine for the tests, as root; safe to run again. MariaDB stands in for TestLink's
# MySQL server: it gets Config's database and user and a TLS certificate from a test CA, whose trust
# store the test JVM is given. testlink-db.example is mapped to 127.0.0.1. OpenSSH's server on
# 127.0.0.1:22 is the tunnel host: the user tunneluser logs in with the key in .test-env/home/.ssh.
set -euo pipefail
cd "$(dirname "$0")/../.."
ENV_DIR=.test-env
SSL_DIR=/etc/mysql/testlink-ssl
mkdir -p "$ENV_DIR"

if ! command -v mariadbd > /dev/null || ! command -v sshd > /dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server openssh-server
fi

if [ ! -f "$SSL_DIR/server-key.pem" ]; then
    mkdir -p "$SSL_DIR"
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=Test CA" \
        -keyout "$SSL_DIR/ca-key.pem" -out "$SSL_DIR/ca.pem"
    openssl req -newkey rsa:2048 -nodes -subj "/CN=testlink-db.example" \
        -keyout "$SSL_DIR/server-key.pem" -out "$SSL_DIR/server.csr"
    openssl x509 -req -days 3650 -in "$SSL_DIR/server.csr" -CA "$SSL_DIR/ca.pem" \
        -CAkey "$SSL_DIR/ca-key.pem" -CAcreateserial -out "$SSL_DIR/server.pem"
    chown -R mysql:mysql "$SSL_DIR"
fi
cat > /etc/mysql/mariadb.conf.d/90-testlink-ssl.cnf <<CNF
[mysqld]
ssl_ca = $SSL_DIR/ca.pem
ssl_cert = $SSL_DIR/server.pem
ssl_key = $SSL_DIR/server-key.pem
CNF
rm -f "$ENV_DIR/truststore.jks"
keytool -importcert -noprompt -alias testca -file "$SSL_DIR/ca.pem" \
    -keystore "$ENV_DIR/truststore.jks" -storepass changeit

service mariadb restart
mariadb -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS testlink_data;
CREATE USER IF NOT EXISTS 'testlink'@'%' IDENTIFIED BY '<DB_PASSWORD>';
GRANT ALL PRIVILEGES ON testlink_data.* TO 'testlink'@'%';
SQL

grep -q ' testlink-db.example$' /etc/hosts || echo '127.0.0.1 testlink-db.example' >> /etc/hosts

ssh-keygen -A
mkdir -p /run/sshd
pgrep -x sshd > /dev/null || /usr/sbin/sshd -o ListenAddress=127.0.0.1
id tunneluser > /dev/null 2>&1 || useradd -m -p '*' tunneluser
mkdir -p "$ENV_DIR/home/.ssh"
[ -f "$ENV_DIR/home/.ssh/id_rsa" ] || ssh-keygen -q -t rsa -N '' -f "$ENV_DIR/home/.ssh/id_rsa"
install -d -o tunneluser -m 700 /home/tunneluser/.ssh
install -o tunneluser -m 600 "$ENV_DIR/home/.ssh/id_rsa.pub" /home/tunneluser/.ssh/authorized_keys
sed 's/^/localhost /' /etc/ssh/ssh_host_*_key.pub > "$ENV_DIR/home/.ssh/known_hosts"
# The tunnel tests' JVM resolves names from this file alone, so testlink-db.example fails there.
echo '127.0.0.1 localhost' > "$ENV_DIR/hosts"
