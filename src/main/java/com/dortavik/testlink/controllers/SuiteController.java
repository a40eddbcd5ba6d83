/*
 * Collects Suite objects from reflected methods into the shared static TEST_SUITES list. Each one
 * gets trimmed fields and a path from TestlinkController.generateSuitePath. processOrder then
 * sorts the list in place by that path. The list only grows, so repeated calls add duplicates.
 */
package com.dortavik.testlink.controllers;

import com.dortavik.testlink.annotations.TestSuite;
import com.dortavik.testlink.attributes.Suite;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SuiteController {
    public static ArrayList<Suite> TEST_SUITES = new ArrayList<>();

    public static void add(Set<Method> annotatedMethods) {
        for (Method method: annotatedMethods) {
            // TestSuite is read from the method itself, not from its declaring class as in
            // CaseController. A method without it fails in add with NullPointerException.
            TestSuite annotation = method.getAnnotation(TestSuite.class);
            SuiteController.add(annotation);
        }
    }
    
    public static void add(TestSuite annotation) {
        // A blank title skips the suite without any log entry.
        if (StringUtils.isNotBlank(annotation.value().trim())) {
            Suite suite = new Suite();
            suite.setTitle(annotation.value().trim());
            suite.setSummary(annotation.summary().trim());
            suite.setParentSuitePath(annotation.parentSuitePath().trim());
			suite.setSuitePath(TestlinkController.generateSuitePath(suite.getTitle(), suite.getParentSuitePath()));
            TEST_SUITES.add(suite);
        }
    }

    public static void processOrder() {
        // Suites added after this call stay unsorted until it is called again.
        TEST_SUITES.sort(Suite.comparator);
    }
}
