/*
 * Runtime annotation that SuiteController turns into a Suite. CaseController also falls back to it
 * when a case has no suitePath.
 */
package com.dortavik.testlink.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TestSuite {
	String value();
	String parentSuitePath() default "";
	String summary() default "";
}
