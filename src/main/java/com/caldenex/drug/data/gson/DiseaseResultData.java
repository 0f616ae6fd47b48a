/*
 * Holds a list of DiseaseCategory items, which stays null until setList runs.
 */
package com.caldenex.drug.data.gson;

import java.util.List;

public class DiseaseResultData {

	private List<DiseaseCategory> list;

	public List<DiseaseCategory> getList() {
		return list;
	}

	public void setList(List<DiseaseCategory> list) {
		this.list = list;
	}

}
