/*
 * Holder for one test suite built by SuiteController.add. Its suitePath is set once from the title
 * and parent path, and it serves only as the sort key for the shared comparator.
 */
package com.dortavik.testlink.attributes;

import java.util.Comparator;

public class Suite {
    private String title;
    private String parentSuitePath;
    private String summary;

    /**
     * Orders suites by suitePath through the private getter. Sorting a suite whose suitePath is
     * null throws NullPointerException.
     */
    public static Comparator<Suite> comparator = Comparator.comparing(Suite::getSuitePath);

    private String suitePath;

    private String getSuitePath() {
        return suitePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentSuitePath() {
        return parentSuitePath;
    }

    public void setParentSuitePath(String parentSuitePath) {
        this.parentSuitePath = parentSuitePath;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

	public void setSuitePath(String suitePath) {
		this.suitePath = suitePath;
	}

}
