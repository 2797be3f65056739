package com.qq.cloud.router.client;

import java.util.List;

/**
 * One PP record for dataReport: a report name with parallel lists of keys and values.
 */
public class ReportData {
	private String reportName;
	/**
	 * Paired by index with values: keys.get(i) names values.get(i). Nothing here checks that the
	 * two lists are the same length.
	 */
	private List<String> keys;
	private List<Float> values;

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public List<String> getKeys() {
		return keys;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}

	public List<Float> getValues() {
		return values;
	}

	public void setValues(List<Float> values) {
		this.values = values;
	}
}
