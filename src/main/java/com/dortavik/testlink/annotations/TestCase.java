/*
 * Runtime annotation for test methods. CaseController reads it by reflection and combines it with
 * the declaring class's TestSuite to build a Case.
 */
package com.dortavik.testlink.annotations;

import br.eti.kinoshita.testlinkjavaapi.constants.TestImportance;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TestCase {
    String value();
    String suitePath() default "";
    String summary() default "<p></p>";
    TestImportance priority() default TestImportance.MEDIUM;
    String preConditions() default "";
    /**
     * Actions and expectations are copied into two separate lists, one entry per element.
     */
    String[] stepActions() default {};
    String[] stepExpectations() default {};
}
