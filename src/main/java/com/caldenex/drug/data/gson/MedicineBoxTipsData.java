/*
 * Wraps a list of MedicineBoxTips in a field named data, null until setData runs.
 */
package com.caldenex.drug.data.gson;

import java.util.List;

public class MedicineBoxTipsData {

	private List<MedicineBoxTips> data;

	public List<MedicineBoxTips> getData() {
		return data;
	}

	public void setData(List<MedicineBoxTips> data) {
		this.data = data;
	}

}
