/*
 * Builds Case objects from reflected test methods and appends them to the shared static TEST_CASES
 * list. For each method it reads the method's TestCase annotation and its class's TestSuite. A
 * case is kept only when it has a title and a suite path can be found. The method's own suitePath
 * wins; otherwise one is generated from the class suite. The list only grows, so repeated calls
 * add duplicates.
 */
package com.dortavik.testlink.controllers;

import com.dortavik.testlink.annotations.TestCase;
import com.dortavik.testlink.annotations.TestSuite;
import com.dortavik.testlink.attributes.Case;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class CaseController {
	public static ArrayList<Case> TEST_CASES = new ArrayList<>();

	public static void add(Set<Method> annotatedMethods) {
		for (Method method : annotatedMethods) {
			// Every method in the set must carry TestCase, because a null annotation fails on the
			// first dereference in add.
			TestCase annotation = method.getAnnotation(TestCase.class);
			TestSuite suiteAnnotation = method.getDeclaringClass()
				.getAnnotation(TestSuite.class);
			CaseController.add(annotation, suiteAnnotation);
		}
	}
	
	private static void add(TestCase annotation, TestSuite suiteAnnotation) {
		// Example: value "Login", suitePath "", and a class TestSuite of "Auth" passes. The same
		// case with no class TestSuite, or with a blank one, is skipped silently.
		if (StringUtils.isNotBlank(annotation.value().trim())
			&& (StringUtils.isNotBlank(annotation.suitePath().trim()) ||
			(suiteAnnotation != null
			&& StringUtils.isNotBlank(suiteAnnotation.value().trim())))) {
			String suitePath = annotation.suitePath().trim();
			// suiteAnnotation is non-null here, because the guard above needs a non-blank class
			// suite whenever suitePath is blank.
			if (StringUtils.isBlank(suitePath)) {
				suitePath = TestlinkController.generateSuitePath(suiteAnnotation.value().trim(),
					suiteAnnotation.parentSuitePath().trim());
			}
			Case testCase = new Case();
			testCase.setTitle(annotation.value().trim());
			testCase.setSummary(StringUtils.isBlank(annotation.summary().trim()) ? "<p></p>"
				: annotation.summary().trim());
			testCase.setSuitePath(suitePath);
			testCase.setPreConditions(annotation.preConditions().trim());
			testCase.setPriority(annotation.priority());
			// Each step string is trimmed. Blank entries are kept, so the list lengths match the
			// annotation arrays.
			List<String> stepData = new ArrayList<>();
			for (String stepAction: annotation.stepActions()) {
				stepData.add(stepAction.trim());
			}
			testCase.setStepActions(stepData);
			stepData = new ArrayList<>();
			for (String stepExpectation: annotation.stepExpectations()) {
				stepData.add(stepExpectation.trim());
			}
			testCase.setStepExpectations(stepData);
			TEST_CASES.add(testCase);
		}
	}
}
