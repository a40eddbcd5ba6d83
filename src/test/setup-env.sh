#!/bin/bash
# Prepares this machine for the tests, as root; safe to run again. MariaDB stands in for TestLink's
# MySQL server: it gets Config's database and user and a TLS certificate from a test CA, whose trust
# store the test JVM is given. testlink-db.example is mapped to 127.0.0.1.
set -euo pipefail
cd "$(dirname "$0")/../.."
ENV_DIR=.test-env
SSL_DIR=/etc/mysql/testlink-ssl
mkdir -p "$ENV_DIR"

if ! command -v mariadbd > /dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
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
