/*
 * Wraps a list of DiseaseTagCategory items in one field, which is null until setList runs.
 */
package com.caldenex.drug.data.gson;

import java.util.List;

public class DiseaseTagResultData {

	private List<DiseaseTagCategory> list;

	public List<DiseaseTagCategory> getList() {
		return list;
	}

	public void setList(List<DiseaseTagCategory> list) {
		this.list = list;
	}
	
}
