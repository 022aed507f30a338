package it.insielmercato.anagraficaHL7.model;

import java.util.List;

/*
 * STAND-IN for the answer of the regional HL7 patient registry client (an outside library that
 * can't be had here): the patients found, or null when they are more than the registry gives
 * back (then only their number).
 */
public class PatientResponse {

	private final List<QueryResponse> qryResponse;
	private final int totAssistiti;

	public PatientResponse(List<QueryResponse> qryResponse, int totAssistiti) {
		this.qryResponse = qryResponse;
		this.totAssistiti = totAssistiti;
	}

	public List<QueryResponse> getQryResponse() {
		return qryResponse;
	}

	public int getTotAssistiti() {
		return totAssistiti;
	}
}
