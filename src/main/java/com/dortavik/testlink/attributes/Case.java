/*
 * Mutable holder for one test case. CaseController.add fills it from a TestCase annotation and
 * appends it to CaseController.TEST_CASES. The list setters keep the reference they are given, so
 * later changes to that list show through the getters.
 */
package com.dortavik.testlink.attributes;

import br.eti.kinoshita.testlinkjavaapi.constants.TestImportance;

import java.util.List;

public class Case {
    private String title;
    /**
     * Either the annotation's own suitePath, or one generated by
     * TestlinkController.generateSuitePath from the class's TestSuite title and parent path.
     */
    private String suitePath;
    /**
     * When set by CaseController this is never blank, because a blank summary is replaced with
     * "<p></p>".
     */
    private String summary;
    private TestImportance priority;
    /**
     * Trimmed, and may be empty, since the annotation default is "".
     */
    private String preConditions;
    private List<String> stepActions;
    private List<String> stepExpectations;

    public List<String> getStepActions() {
        return stepActions;
    }

    public void setStepActions(List<String> stepActions) {
        this.stepActions = stepActions;
    }

    public List<String> getStepExpectations() {
        return stepExpectations;
    }

    public void setStepExpectations(List<String> stepExpectations) {
        this.stepExpectations = stepExpectations;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSuitePath() {
        return suitePath;
    }

    public void setSuitePath(String suitePath) {
        this.suitePath = suitePath;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public TestImportance getPriority() {
        return priority;
    }

    public void setPriority(TestImportance priority) {
        this.priority = priority;
    }

    public String getPreConditions() {
        return preConditions;
    }

    public void setPreConditions(String preConditions) {
        this.preConditions = preConditions;
    }
}
