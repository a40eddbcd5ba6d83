/*
 * Checks that SuiteController and CaseController turn annotated methods into Suite and Case
 * records kept in their static lists TEST_SUITES and TEST_CASES. Suited's methods carry padded,
 * blank and class-inherited annotation values, and Unsuited holds a case with no suite at all.
 * Each test passes a LinkedHashSet of methods so that the input order is fixed. clear() empties
 * both static lists before every test, because they are shared across tests.
 */
package com.dortavik.testlink.controllers;

import static org.junit.Assert.assertEquals;

import com.dortavik.testlink.annotations.TestCase;
import com.dortavik.testlink.annotations.TestSuite;
import com.dortavik.testlink.attributes.Case;
import com.dortavik.testlink.attributes.Suite;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class ControllersTest {

    /**
     * Once trimmed, these values give the class suite path Login/Errors, and the inherited case is
     * expected to take it.
     */
    @TestSuite(value = " Errors ", parentSuitePath = " Login ", summary = " Bad input ")
    static class Suited {
        @TestSuite(value = " Errors ", parentSuitePath = " Login ", summary = " Bad input ")
        @TestCase(value = " Explicit ", suitePath = " Other/Path ")
        public void explicit() {}

        /**
         * A suite with no parent, expected as the parent entry whose parent path is the empty
         * string.
         */
        @TestSuite(value = " Login ")
        @TestCase(value = " Inherited ", summary = "  ", stepActions = {" a1 ", " a2 "},
            stepExpectations = {" e1 "})
        public void inherited() {}

        /**
         * A blank title on both annotations is expected to be dropped from both lists.
         */
        @TestSuite(value = "  ")
        @TestCase(value = "  ")
        public void blankTitle() {}
    }

    /**
     * A case whose class has no suite annotation, expected to be skipped.
     */
    static class Unsuited {
        @TestCase(value = "Orphan")
        public void orphan() {}
    }

    /**
     * getMethod finds only public methods, which is why the annotated methods are public; the set
     * keeps the names' order.
     */
    private static Set<Method> methods(Class<?> type, String... names) throws Exception {
        Set<Method> methods = new LinkedHashSet<>();
        for (String name : names) methods.add(type.getMethod(name));
        return methods;
    }

    @Before
    public void clear() {
        SuiteController.TEST_SUITES.clear();
        CaseController.TEST_CASES.clear();
    }

    @Test
    public void suitesAreTrimmedBlankSkippedAndParentSortedFirst() throws Exception {
        SuiteController.add(methods(Suited.class, "explicit", "inherited", "blankTitle"));
        // Errors is added before Login, so processOrder is expected to move the parent Login ahead
        // of its child.
        SuiteController.processOrder();

        assertEquals(2, SuiteController.TEST_SUITES.size());
        Suite parent = SuiteController.TEST_SUITES.get(0);
        Suite child = SuiteController.TEST_SUITES.get(1);
        assertEquals("Login", parent.getTitle());
        assertEquals("", parent.getParentSuitePath());
        assertEquals("Errors", child.getTitle());
        assertEquals("Login", child.getParentSuitePath());
        assertEquals("Bad input", child.getSummary());
    }

    @Test
    public void casesTakeExplicitOrClassSuitePathAndSkipIncomplete() throws Exception {
        CaseController.add(methods(Suited.class, "explicit", "inherited", "blankTitle"));
        // The orphan adds nothing, as the size of 2 shows.
        CaseController.add(methods(Unsuited.class, "orphan"));

        assertEquals(2, CaseController.TEST_CASES.size());
        Case explicit = CaseController.TEST_CASES.get(0);
        Case inherited = CaseController.TEST_CASES.get(1);
        assertEquals("Explicit", explicit.getTitle());
        assertEquals("Other/Path", explicit.getSuitePath());
        assertEquals("Inherited", inherited.getTitle());
        assertEquals("Login/Errors", inherited.getSuitePath());
        // A blank summary is expected to come back as an empty paragraph rather than an empty
        // string.
        assertEquals("<p></p>", inherited.getSummary());
        assertEquals(Arrays.asList("a1", "a2"), inherited.getStepActions());
        assertEquals(Arrays.asList("e1"), inherited.getStepExpectations());
    }
}
