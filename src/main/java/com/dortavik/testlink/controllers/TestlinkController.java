package com.dortavik.testlink.controllers;

import org.apache.commons.lang3.StringUtils;

/**
 * Joins a suite's title to its parent path. A blank parent gives the title alone.
 */
public class TestlinkController {

    public static String generateSuitePath(String title, String parentSuitePath) {
        if (StringUtils.isBlank(parentSuitePath)) return title;
        return parentSuitePath + "/" + title;
    }
}
