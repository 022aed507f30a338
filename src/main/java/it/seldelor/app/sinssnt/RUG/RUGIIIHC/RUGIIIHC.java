/*
 * Classifies one assessment into one of 23 ranked RUG-III/HC groups, using integer-coded MDS
 * answers. toMDS fills the MDS_ fields from a Hashtable or ISASRecord and parses each value with
 * getInt. calculate then runs eight scoring steps that derive an instrumental score, an ADL score,
 * a cognitive score, rehab minutes and four item counts. From these it sets six triggers, and the
 * first trigger that is set picks the category whose sub-branch writes the group code and rank.
 * All intermediate values live in instance fields, so calculate must follow toMDS; init zeroes
 * most of that state so one instance can be reused, and the getters read the result.
 */
package it.seldelor.app.sinssnt.RUG.RUGIIIHC;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;

public class RUGIIIHC
{

	/**
	 * Raw MDS answer codes, filled by toMDS from the lowercase key of the same name; a missing,
	 * blank or unparsable key leaves 0.
	 */
	protected int MDS_B1a = 0 ;
	protected int MDS_B2a = 0 ;
	protected int MDS_C2 = 0 ;
	protected int MDS_E3a = 0 ;
	protected int MDS_E3b = 0 ;
	protected int MDS_E3c = 0 ;
	protected int MDS_E3d = 0 ;
	protected int MDS_H1aA = 0 ;
	protected int MDS_H1aB = 0 ;
	protected int MDS_H1dA = 0 ;
	protected int MDS_H1dB = 0 ;
	protected int MDS_H1eA = 0 ;
	protected int MDS_H1eB = 0 ;
	protected int MDS_H2a = 0 ;
	protected int MDS_H2b = 0 ;
	protected int MDS_H2g = 0 ;
	protected int MDS_H2h = 0 ;
	protected int MDS_J1j = 0 ;
	protected int MDS_J1k = 0 ;
	protected int MDS_J1u = 0 ;
	protected int MDS_J1w = 0 ;
	protected int MDS_K2c = 0 ;
	protected int MDS_K2e = 0 ;
	protected int MDS_K3g = 0 ;
	protected int MDS_K8e = 0 ;
	protected int MDS_L1a = 0 ;
	protected int MDS_L2c = 0 ;
	protected int MDS_L2d = 0 ;
	protected int MDS_N2a = 0 ;
	protected int MDS_N2b = 0 ;
	protected int MDS_N3a = 0 ;
	protected int MDS_N3b = 0 ;
	protected int MDS_N5b = 0 ;
	protected int MDS_P1fB = 0 ;
	protected int MDS_P1fC = 0 ;
	protected int MDS_P1gB = 0 ;
	protected int MDS_P1gC = 0 ;
	protected int MDS_P1hB = 0 ;
	protected int MDS_P1hC = 0 ;
	protected int MDS_P2b = 0 ;
	protected int MDS_P2c = 0 ;
	protected int MDS_P2e = 0 ;
	protected int MDS_P2f = 0 ;
	protected int MDS_P2g = 0 ;
	protected int MDS_P2h = 0 ;
	protected int MDS_P2i = 0 ;
	protected int MDS_P2l = 0 ;
	protected int MDS_P2m = 0 ;
	protected int MDS_X70 = 0 ;

	/**
	 * Residential and non-residential instrumental counts, each 0 to 3; MDS_X70 selects which one
	 * becomes RUG_IADL_HC.
	 */
	private int TEMP_IADL_RESIDENTIAL = 0 ;
	private int TEMP_IADL_NON_RESIDENTIAL = 0 ;

	protected int RUG_IADL_HC = 0;
	
	/**
	 * Per-activity ADL subscores: bed, transfer and toilet take 1, 3 or 4, and eating takes 1, 2
	 * or 3, so RUG_ADL_HC ranges from 4 to 15.
	 */
	private int TEMP_BED = 0;
	private int TEMP_TRANSFER = 0;
	private int TEMP_EATING= 0;
	private int TEMP_TOILET= 0;
	protected int RUG_ADL_HC = 0;
	
	/**
	 * Count of impaired cognition items (0 to 3) and of severe ones (0 to 2), which A03 combines
	 * with MDS_B2a and MDS_H2g into RUG_CPS_HC from 0 to 6.
	 */
	private int TEMP_CPS_IMPAIRMENT = 0;
	private int TEMP_CPS_SEVERE = 0;
	protected int RUG_CPS_HC = 0;
	
	
	protected int N_REHAB_MINUTES_HC = 0;
	
	protected int N_EXTENSIVE_CARE_ITEMS_HC = 0;
	protected int N_SPECIAL_CARE_ITEMS_HC = 0;
	protected int N_CLIN_COMPLEX_ITEMS_HC = 0;
	protected int N_BEHAVIOUR_ITEMS_HC = 0;
	
	/**
	 * Each trigger is 0 or 1 and is recomputed on every calculate; calculate tests them in
	 * declaration order, and the first one set decides the category.
	 */
	protected int TRIGGER_SPECIAL_REHAB_HC = 0;
	protected int TRIGGER_EXTENSIVE_SERVICES_HC = 0;
	protected int TRIGGER_SPECIAL_CARE_HC = 0;
	protected int TRIGGER_CLIN_COMPLEX_HC = 0;
	protected int TRIGGER_IMPAIRED_COGNITION_HC = 0;
	protected int TRIGGER_BEHAVIOUR_PROBLEMS_HC = 0;
	
	/**
	 * Result rank (1 to 23) and group code after calculate; both stay 0 and empty until then,
	 * unless toMDS loaded stored values.
	 */
	private int RUG_III_HC_RANK = 0;
	private String RUG_III_HC= "";
	
	private int ASSESSMENT_ID;
	private int RUG_III_HC_CATEGORY;	

	
	/**
	 * For the same three items, counts the answers scored on the residential side (codes 2, 3 or
	 * 8) and those scored on the non-residential side (code 2 only), then lets MDS_X70 pick one
	 * count; for example H1aA=2, H1dA=8, H1eA=0 gives a residential count of 2.
	 */
	private void A01_RUG_INSTRUMENTAL_ADL_HC()
	{	
		
		/*
		 *  Residential items h1aA, h1dA, h1eA count with answer codes 2, 3 OR 8
		 */
		
		TEMP_IADL_RESIDENTIAL = 0;
		if((MDS_H1aA==2)||(MDS_H1aA==3)||(MDS_H1aA==8)) TEMP_IADL_RESIDENTIAL++;
		if((MDS_H1dA==2)||(MDS_H1dA==3)||(MDS_H1dA==8)) TEMP_IADL_RESIDENTIAL++;
		if((MDS_H1eA==2)||(MDS_H1eA==3)||(MDS_H1eA==8)) TEMP_IADL_RESIDENTIAL++;
		
		
		/*
		IF (sl2 = 2) TEMP_IADL_NON_RESIDENTIAL = TEMP_IADL_NON_RESIDENTIAL + 1.
		IF (rl2 = 2) TEMP_IADL_NON_RESIDENTIAL = TEMP_IADL_NON_RESIDENTIAL + 1.
		IF (pl2 = 2) TEMP_IADL_NON_RESIDENTIAL = TEMP_IADL_NON_RESIDENTIAL + 1.
		*/
		
		
		TEMP_IADL_NON_RESIDENTIAL = 0;
		if(MDS_H1aB==2) TEMP_IADL_NON_RESIDENTIAL++;
		if(MDS_H1dB==2) TEMP_IADL_NON_RESIDENTIAL++;
		if(MDS_H1eB==2) TEMP_IADL_NON_RESIDENTIAL++;
		
		
		// The residential count is the default, so any MDS_X70 outside 1, -1, 2, 3 and 4 keeps it,
		// including the 0 left by a missing key.
		RUG_IADL_HC = TEMP_IADL_RESIDENTIAL;
		
		/*
		 *  IF ((pd2 = 2) OR (pd2 = 3) OR (pd2 = 4)) RUG_IADL_HC = TEMP_IADL_NON_RESIDENTIAL.
			IF ((pd1 = 1) OR (pd2 = -1)) RUG_IADL_HC = TEMP_IADL_RESIDENTIAL.
		 */
		
		if((MDS_X70==2)||(MDS_X70==3)||(MDS_X70==4)) RUG_IADL_HC = TEMP_IADL_NON_RESIDENTIAL;
		
		if((MDS_X70 == 1)||(MDS_X70 == -1)) RUG_IADL_HC = TEMP_IADL_RESIDENTIAL;
		
	}
	
	private void A02_RUG_ADL_HC()
	{	
		// EH = h2a
		
		TEMP_BED= 1;
		// Codes 4, 5, 6 and 8 outrank 3, so the first test must stay first; any other code, 0
		// included, leaves the minimum of 1.
		if((MDS_H2a == 4) || (MDS_H2a == 5)|| (MDS_H2a == 6)|| (MDS_H2a == 8)) TEMP_BED = 4;
		else if (MDS_H2a == 3) TEMP_BED = 3;
		
		
		
		
		// EI = h2b
		
		TEMP_TRANSFER = 1;
		if((MDS_H2b == 4) || (MDS_H2b == 5)|| (MDS_H2b == 6)|| (MDS_H2b == 8)) TEMP_TRANSFER = 4;
		else if (MDS_H2b == 3) TEMP_TRANSFER = 3;
		
		
		// cs = l2d, ct = h2g
		/*
		 *  IF ((cs = 1) OR (ct = 4) OR (ct = 5) OR (ct = 6) OR (ct = 9)) TEMP_EATING= 3.
			ELSE IF (ct = 3) TEMP_EATING= 2.
			ELSE TEMP_EATING= 1.
		 */
		
		TEMP_EATING= 1;	
		// MDS_L2d equal to 1 forces the top eating score whatever MDS_H2g holds.
		if( (MDS_L2d == 1) || //cs (probe) = l2d
				((MDS_H2g == 4) || (MDS_H2g == 5)|| (MDS_H2g == 6)|| (MDS_H2g == 8))) TEMP_EATING= 3; //ct (act) = h2g
		else if (MDS_H2g == 3) TEMP_EATING= 2;
		
		
		// EL = h2h
		
		TEMP_TOILET= 1;
		if((MDS_H2h == 4) || (MDS_H2h == 5)|| (MDS_H2h == 6)|| (MDS_H2h == 8)) TEMP_TOILET = 4;
		else if (MDS_H2h == 3) TEMP_TOILET = 3;
		
		
		// Example: H2a=4, H2b=3, L2d=1, H2h=0 gives 4+3+3+1 = 11, which already reaches the
		// heaviest ADL sub-branches of categories 1, 4 and 7.
		RUG_ADL_HC = TEMP_BED + TEMP_TRANSFER + TEMP_EATING + TEMP_TOILET;
	}

	private void A03_RUG_CPS_HC()
	{	
		// clb2a = b1a, clb2b = b2a, clb2c = c2
		TEMP_CPS_IMPAIRMENT = 0;
		
		// Each of the three items adds at most one impairment point; only the worst codes of
		// MDS_B2a and MDS_C2 also add a severe point.
		if((MDS_B1a == 1) ) TEMP_CPS_IMPAIRMENT++;
		if((MDS_B2a == 1) || ( MDS_B2a== 2) || ( MDS_B2a == 3)) TEMP_CPS_IMPAIRMENT++;
		if((MDS_C2 == 1) || ( MDS_C2 == 2) || ( MDS_C2== 3) ||( MDS_C2 == 4)) TEMP_CPS_IMPAIRMENT++;
		
		TEMP_CPS_SEVERE = 0;
		if( MDS_B2a == 3) TEMP_CPS_SEVERE++;
		if( (MDS_C2== 3) || ( MDS_C2 == 4)) TEMP_CPS_SEVERE++;
	 
		/*
		 * IF (clb2b = 4) THEN RUG_CPS_HC = 5.
			IF (clb2b = 4) AND ((ct = 6) OR (ct = 8)) THEN RUG_CPS_HC = 6.
			IF (RUG_CPS_HC = 0) AND ((TEMP_CPS_IMPAIRMENT = 2) OR (TEMP_CPS_IMPAIRMENT = 3)) AND (TEMP_CPS_SEVERE = 2) RUG_CPS_HC = 4.
			IF (RUG_CPS_HC = 0) AND ((TEMP_CPS_IMPAIRMENT = 2) OR (TEMP_CPS_IMPAIRMENT = 3)) AND (TEMP_CPS_SEVERE = 1) RUG_CPS_HC = 3.
			IF (RUG_CPS_HC = 0) AND ((TEMP_CPS_IMPAIRMENT = 2) OR (TEMP_CPS_IMPAIRMENT = 3)) AND (TEMP_CPS_SEVERE = 0) RUG_CPS_HC = 2.
			IF (RUG_CPS_HC = 0) AND (TEMP_CPS_IMPAIRMENT = 1) RUG_CPS_HC = 1.
			IF (RUG_CPS_HC = 0) RUG_CPS_HC = 0.
		 */
		
		if(MDS_B2a == 4) {
			// MDS_B2a equal to 4 bypasses the counts entirely, and an MDS_H2g of 6 or 8 raises the
			// score from 5 to 6.
			RUG_CPS_HC = 5;
		    if((MDS_H2g == 6)|| (MDS_H2g== 8)) RUG_CPS_HC = 6; 
		}
		else if ((TEMP_CPS_IMPAIRMENT == 2)|| (TEMP_CPS_IMPAIRMENT== 3)){
			// Example: B1a=1, B2a=3, C2=2 gives an impairment count of 3 and a severe count of 1,
			// so the score is 3.
			if(TEMP_CPS_SEVERE == 2) RUG_CPS_HC = 4;
			else if(TEMP_CPS_SEVERE == 1) RUG_CPS_HC = 3;
			else RUG_CPS_HC = 2;
		}
		
		else if (TEMP_CPS_IMPAIRMENT == 1) {
			RUG_CPS_HC = 1;
		}else {
			// Every branch assigns the score, so nothing from a previous calculate carries over.
			RUG_CPS_HC = 0;
		}

		
	}

	
	/**
	 * Converts each therapy's hours (the B fields) and minutes (the C fields) to total minutes and
	 * sums the three; for example P1fB=1, P1fC=30, P1gC=30 gives 90 + 30 = 120, enough for the
	 * special rehab trigger.
	 */
	private void A04_N_REHAB_MINUTES_HC()
	{
		/*
		 * TEMP_PHYSICAL_MINUTES = pf1 * 60 + pf2.
			TEMP_OCCUPATIONAL_MINUTES = pg1 * 60 + pg2.
			TEMP_SPEECH_MINUTES = ph1 * 60 + ph2.
			N_REHAB_MINUTES_HC = TEMP_PHYSICAL_MINUTES + TEMP_OCCUPATIONAL_MINUTES + TEMP_SPEECH_MINUTES.
		 */
		
		// pf1 = p1fB
		// pg1 = p1gB
		// ph1 = p1hB
		// pf2 = p1fC
		// pg2 = p1gC
		// ph2 = p1hC
		
		int TEMP_PHYSICAL_MINUTES = MDS_P1fC + MDS_P1fB * 60;
		int TEMP_OCCUPATIONAL_MINUTES = MDS_P1gC + MDS_P1gB * 60;
		int TEMP_SPEECH_MINUTES = MDS_P1hC
				+ MDS_P1hB  * 60;
		N_REHAB_MINUTES_HC = TEMP_PHYSICAL_MINUTES + TEMP_OCCUPATIONAL_MINUTES + TEMP_SPEECH_MINUTES;
		
	}
	
	/**
	 * Counts how many of three items carry code 1, 2 or 3, giving 0 to 3; the exact count later
	 * picks the extensive services sub-group.
	 */
	private void A05_N_EXTENSIVE_CARE_ITEMS_HC()
	{	
		// N_EXTENSIVE_CARE_ITEMS_HC = 0.
		// EPTO = p2b
		// ESAR = p2c
		// EEND = p2m
		
		N_EXTENSIVE_CARE_ITEMS_HC = 0;
		if((MDS_P2b == 1)|| (MDS_P2b == 2) || (MDS_P2b == 3)) N_EXTENSIVE_CARE_ITEMS_HC++;
		if((MDS_P2c == 1)|| (MDS_P2c == 2) || (MDS_P2c == 3)) N_EXTENSIVE_CARE_ITEMS_HC++;
		if((MDS_P2m == 1)|| (MDS_P2m == 2) || (MDS_P2m == 3)) N_EXTENSIVE_CARE_ITEMS_HC++;
	}
	
	/**
	 * Counts up to eight special care items. The eighth counts only when MDS_K2c is 1 and at least
	 * one of five further items is set, and it adds a single point however many of those match.
	 */
	private void A06_N_SPECIAL_CARE_ITEMS_HC()
	{
		// Q1=n2a, Q2 = l2d, Q3 = j1k, Q4 = n3a, Q5=p2l, Q6 = p2h, Q7= p2i, Q8= k2c
		N_SPECIAL_CARE_ITEMS_HC = 0;
		if( MDS_N2a == 3 || MDS_N2a == 4)  N_SPECIAL_CARE_ITEMS_HC++;
		if( MDS_L2d == 1) N_SPECIAL_CARE_ITEMS_HC++;
		if(( MDS_J1k == 1) || (MDS_J1k == 2) ) N_SPECIAL_CARE_ITEMS_HC++;
		if( MDS_N3a == 1) N_SPECIAL_CARE_ITEMS_HC++;
		if(( MDS_P2l == 1) || (MDS_P2l == 2) || (MDS_P2l == 3) ) N_SPECIAL_CARE_ITEMS_HC++;
		if(( MDS_P2h == 1) || (MDS_P2h == 2) || (MDS_P2h == 3) ) N_SPECIAL_CARE_ITEMS_HC++;
		if(( MDS_P2i == 1) || (MDS_P2i == 2) || (MDS_P2i == 3) ) N_SPECIAL_CARE_ITEMS_HC++;
		
		// Q8= k2c
		
		if( MDS_K2c == 1 ) {
			//(IF (ej = 1) OR (ed = 1) OR (cd = 1 OR cd = 2 ) OR (kb = 1) OR (ka = 1) )
			if((MDS_L2c == 1) || (MDS_J1u == 1)|| (MDS_J1u == 2) || (MDS_K2e == 1) || (MDS_L1a == 1)  ) N_SPECIAL_CARE_ITEMS_HC++;
			
		}
		
	}
	
	/**
	 * Counts up to ten clinically complex items, each adding at most one; the last needs both
	 * MDS_N3b and MDS_N5b equal to 1. MDS_L2c and MDS_J1u also feed the special care count, so one
	 * answer can raise both totals.
	 */
	private void A07_N_CLIN_COMPLEX_ITEMS_HC()
	{
		// ej = l2c, bco = n2b, bdi = k8e, hlr = p2f, bhl = p2e, bnu = j1j, bwo = j1w, ehf = p2g, 
	    // fwr = j1u, bcb = n3b, ha= n5b
	
		N_CLIN_COMPLEX_ITEMS_HC = 0;
		if( MDS_L2c == 1) N_CLIN_COMPLEX_ITEMS_HC++;
		if(( MDS_N2b == 1 || MDS_N2b == 2 || MDS_N2b == 3 ||MDS_N2b == 4)) N_CLIN_COMPLEX_ITEMS_HC++;
		if(( MDS_K8e == 1) ) N_CLIN_COMPLEX_ITEMS_HC++;
		if(( MDS_P2f == 1) || (MDS_P2f == 2) || (MDS_P2f == 3)) N_CLIN_COMPLEX_ITEMS_HC++;
		if(( MDS_P2e == 1) || (MDS_P2e == 2) || (MDS_P2e == 3)) N_CLIN_COMPLEX_ITEMS_HC++;
		if(( MDS_J1j == 1) || (MDS_J1j == 2)) N_CLIN_COMPLEX_ITEMS_HC++;
		if(( MDS_J1w == 1) || (MDS_J1w == 2)) N_CLIN_COMPLEX_ITEMS_HC++;
		if(( MDS_P2g == 1) || (MDS_P2g == 2) || (MDS_P2g == 3)) N_CLIN_COMPLEX_ITEMS_HC++;
		if(( MDS_J1u == 1) || (MDS_J1u == 2)) N_CLIN_COMPLEX_ITEMS_HC++;
		
		
		if(( MDS_N3b == 1) &&( MDS_N5b == 1))  N_CLIN_COMPLEX_ITEMS_HC++;
		
	}
	
	/**
	 * Counts up to five behaviour items: code 2 for each of the four E3 items and code 1 for
	 * MDS_K3g.
	 */
	private void A08_N_BEHAVIOUR_ITEMS_HC()
	{
		// e3a, e3b, e3c, e3d, k3g
		// Compute NumberBehaviours = daz + dbe + dbf + dbi + edj.
		// Count the Number of Times the Symptom was Exhibited: 0 (Days Exhibited = 0-1); 1 (Days Exhibited = 2-3)
		
		N_BEHAVIOUR_ITEMS_HC = 0;
		if( MDS_E3a == 2) N_BEHAVIOUR_ITEMS_HC++;
		if( MDS_E3b == 2) N_BEHAVIOUR_ITEMS_HC++;
		if( MDS_E3c == 2) N_BEHAVIOUR_ITEMS_HC++;
		if( MDS_E3d == 2) N_BEHAVIOUR_ITEMS_HC++;
		if( MDS_K3g == 1) N_BEHAVIOUR_ITEMS_HC++;

	}
	
	
	/**
	 * Evaluates the six triggers from the scores already set by the eight scoring steps, so it
	 * must run after them.
	 */
	private void RUG_III_TRIGGERS_HC()
	{
		TRIGGER_SPECIAL_REHAB_HC = 0;
		// Needs only the rehab minutes and ignores the ADL score; for example, 120 minutes sets it
		// and 119 does not.
		if( N_REHAB_MINUTES_HC >= 120 ) TRIGGER_SPECIAL_REHAB_HC = 1;
		
		TRIGGER_EXTENSIVE_SERVICES_HC = 0;
		// RUG_ADL_HC never exceeds 15 and each count stays within its upper bound, so these range
		// checks reduce to an ADL score of at least 7 and a count of at least 1.
		if(( RUG_ADL_HC >= 7 ) && ( RUG_ADL_HC <= 15 )) {
			if( N_EXTENSIVE_CARE_ITEMS_HC == 1 || N_EXTENSIVE_CARE_ITEMS_HC == 2||N_EXTENSIVE_CARE_ITEMS_HC == 3) TRIGGER_EXTENSIVE_SERVICES_HC = 1;
		}
		
		TRIGGER_SPECIAL_CARE_HC = 0;
		if(( RUG_ADL_HC >= 7) && ( RUG_ADL_HC <= 15) &&  ( N_SPECIAL_CARE_ITEMS_HC >= 1 )&& ( N_SPECIAL_CARE_ITEMS_HC <= 8) ) {
			TRIGGER_SPECIAL_CARE_HC = 1;
		}
		
		TRIGGER_CLIN_COMPLEX_HC = 0;
		// Any extensive, special care or clinically complex item sets this trigger regardless of
		// ADL, so it catches cases that failed the two earlier ADL-gated triggers.
		if (( N_EXTENSIVE_CARE_ITEMS_HC == 1 ) || ( N_EXTENSIVE_CARE_ITEMS_HC == 2 ) ||( N_EXTENSIVE_CARE_ITEMS_HC == 3 )|| 
				(( N_SPECIAL_CARE_ITEMS_HC >= 1 ) && ( N_SPECIAL_CARE_ITEMS_HC <= 8)) ||
				(( N_CLIN_COMPLEX_ITEMS_HC >= 1 ) && ( N_CLIN_COMPLEX_ITEMS_HC <= 10))) {
			TRIGGER_CLIN_COMPLEX_HC = 1;
		}
		
		
		TRIGGER_IMPAIRED_COGNITION_HC = 0;
		// The cognition and behaviour triggers both require ADL 4 to 10; with ADL 11 or more and
		// no earlier trigger, calculate falls through to category 7.
		if(( RUG_ADL_HC >= 4 )&& ( RUG_ADL_HC <= 10 )&&( RUG_CPS_HC >= 3)&& ( RUG_CPS_HC <= 6) ) {
			
			TRIGGER_IMPAIRED_COGNITION_HC = 1;
		}
		
		TRIGGER_BEHAVIOUR_PROBLEMS_HC = 0;
		if(( RUG_ADL_HC >= 4 ) && ( RUG_ADL_HC <= 10) &&((N_BEHAVIOUR_ITEMS_HC >= 1 )&& (N_BEHAVIOUR_ITEMS_HC <= 5))) {
			TRIGGER_BEHAVIOUR_PROBLEMS_HC = 1;
		}
		
		
	}


	/**
	 * Sub-groups at ranks 1 to 3: heavy ADL comes first, then an instrumental count of 2 or 3; a
	 * count of 0 or 1 lands in rank 3.
	 */
	private void CAT_1_SPECIAL_REHAB_HC()
	{
		if(( RUG_ADL_HC >= 11 ) &&( RUG_ADL_HC <= 15)) {
			RUG_III_HC_RANK = 1;
			RUG_III_HC = "1_RB";
		}
		else {
			if(( RUG_IADL_HC == 2 )|| (RUG_IADL_HC== 3 )) {
				RUG_III_HC_RANK = 2;
				RUG_III_HC = "1_RA2";
			}
			else {
				RUG_III_HC_RANK = 3;
				RUG_III_HC = "1_RA1";
			}
		}
		
		
	}
	
	private void CAT_2_EXTENSIVE_SERVICES_HC()
	{
		// Reached only when the extensive count is 1 to 3, so the final else covers a count of
		// exactly 1.
		if (N_EXTENSIVE_CARE_ITEMS_HC == 3) {
			RUG_III_HC_RANK = 4;
			RUG_III_HC = "2_SE3" ;
		}
		else {
			if (N_EXTENSIVE_CARE_ITEMS_HC == 2) {
				RUG_III_HC_RANK = 5;
				RUG_III_HC = "2_SE2" ;
			}
			else {
				RUG_III_HC_RANK = 6;
				RUG_III_HC = "2_SE1" ;
			}
		}
		
	}
	
	private void CAT_3_SPECIAL_CARE_HC()
	{
		// Reached only with ADL of at least 7, so the else covers ADL 7 to 13.
		if (( RUG_ADL_HC >= 14 ) &&( RUG_ADL_HC <= 15)) {
			RUG_III_HC_RANK = 7;
			RUG_III_HC = "3_SSB" ;
		}
		else {
			RUG_III_HC_RANK = 8;
			RUG_III_HC = "3_SSA" ;
		}
		
	}
	
	/**
	 * ADL bands 11-15 and 6-10 come first; for ADL 4 or 5 the instrumental count splits ranks 11
	 * and 12, so ADL 5 with RUG_IADL_HC 2 gives 4_CA2.
	 */
	private void CAT_4_CLINICALLY_COMPLEX_HC()
	{
		// 4	Clinically Complex HC
		if (( RUG_ADL_HC >= 11 ) && ( RUG_ADL_HC <= 15)) {
			RUG_III_HC_RANK = 9;
			RUG_III_HC = "4_CC";
		}
		else {
			if (( RUG_ADL_HC >= 6 )&& ( RUG_ADL_HC <= 10 )) {
				RUG_III_HC_RANK = 10;
				RUG_III_HC = "4_CB";
			}
			else {
				if (( RUG_IADL_HC >= 1 )&& ( RUG_IADL_HC <= 3 )){
					RUG_III_HC_RANK = 11;
					RUG_III_HC = "4_CA2";
				}
				else {
					RUG_III_HC_RANK = 12;
					RUG_III_HC = "4_CA1";
				}
			}
		}
		
	}
	
	/**
	 * The trigger already limits ADL to 4 through 10, so the else branch only sees ADL 4 or 5,
	 * split by whether the instrumental count is 1 to 3.
	 */
	private void CAT_5_IMPAIRED_COGNITION_HC()
	{
		if (( RUG_ADL_HC >= 6) && ( RUG_ADL_HC <= 10)) {
			RUG_III_HC_RANK = 13;
			RUG_III_HC = "5_IB";
		}
		else {
			if( RUG_IADL_HC >= 1 && RUG_IADL_HC <= 3) {
				RUG_III_HC_RANK = 14;
				RUG_III_HC = "5_IA2";
			}
			else {
				RUG_III_HC_RANK = 15;
				RUG_III_HC = "5_IA1";
			}
		}
		
	}
	
	/**
	 * Uses the same ADL and instrumental split as the cognition category, at ranks 16 to 18.
	 */
	private void CAT_6_BEHAVIOUR_PROBLEMS_HC()
	{
		if (( RUG_ADL_HC >= 6) &&( RUG_ADL_HC <= 10 )) {
			RUG_III_HC_RANK = 16;
			RUG_III_HC = "6_BB";
		}
		else {
			if (( RUG_IADL_HC >= 1 )&& ( RUG_IADL_HC <= 3)) {
				RUG_III_HC_RANK = 17;
				RUG_III_HC = "6_BA2";
			}
			else {
				RUG_III_HC_RANK = 18;
				RUG_III_HC = "6_BA1";
			}
		}
		
	}
	
	/**
	 * Default when no trigger is set. ADL bands 11-15, 9-10 and 6-8 map to ranks 19 to 21, and ADL
	 * 4 or 5 falls to the instrumental split for ranks 22 and 23.
	 */
	private void CAT_7_REDUCED_PHYSICAL_FUNC_HC()
	{
		if ((RUG_ADL_HC >= 11 ) &&( RUG_ADL_HC <= 15 )) {
			RUG_III_HC_RANK = 19;
			RUG_III_HC = "7_PD";
		}
		else {
			if(( RUG_ADL_HC >= 9  )&& (RUG_ADL_HC <= 10 )) {
				RUG_III_HC_RANK = 20;
				RUG_III_HC = "7_PC";
			}
			else {
				if(( RUG_ADL_HC >= 6 )&& ( RUG_ADL_HC <= 8)) {
					RUG_III_HC_RANK = 21;
					RUG_III_HC = "7_PB";
				}
				else {
					if(( RUG_IADL_HC >= 1 )&& ( RUG_IADL_HC <= 3 )){
						RUG_III_HC_RANK = 22;
						RUG_III_HC = "7_PA2";
					}
					else {
						RUG_III_HC_RANK = 23;
						RUG_III_HC = "7_PA1";
					}
				}
			}
		}
		
	}
	
	/**
	 * Runs the scoring steps in a fixed order; the triggers read all of their outputs, so
	 * reordering or skipping a step would leave stale values from a previous call.
	 */
	public void calculate()
	{
		A01_RUG_INSTRUMENTAL_ADL_HC();
		A02_RUG_ADL_HC();
		A03_RUG_CPS_HC();
		A04_N_REHAB_MINUTES_HC();
		A05_N_EXTENSIVE_CARE_ITEMS_HC();
		A06_N_SPECIAL_CARE_ITEMS_HC();
		A07_N_CLIN_COMPLEX_ITEMS_HC();
		A08_N_BEHAVIOUR_ITEMS_HC();
		RUG_III_TRIGGERS_HC();
		
		// The else-if chain gives earlier categories priority, so a case meeting both the special
		// rehab and the cognition triggers is classed as special rehab, rank 1 to 3.
		if (TRIGGER_SPECIAL_REHAB_HC==1) {
			CAT_1_SPECIAL_REHAB_HC();
		}else 
		if (TRIGGER_EXTENSIVE_SERVICES_HC==1) {
			CAT_2_EXTENSIVE_SERVICES_HC();
		}else 
		if (TRIGGER_SPECIAL_CARE_HC==1) {
			CAT_3_SPECIAL_CARE_HC();
		}else 
		if (TRIGGER_CLIN_COMPLEX_HC==1) {
			CAT_4_CLINICALLY_COMPLEX_HC();
		}else 
		if (TRIGGER_IMPAIRED_COGNITION_HC==1) {
			CAT_5_IMPAIRED_COGNITION_HC();
		}else 
		if (TRIGGER_BEHAVIOUR_PROBLEMS_HC==1) {
			CAT_6_BEHAVIOUR_PROBLEMS_HC();
		}else {
			CAT_7_REDUCED_PHYSICAL_FUNC_HC();
		}
		
	}
	
	
	
   
    /**
     * Returns the rank from the last calculate, or as loaded by toMDS.
     */
    public int getRUG_III_HC_RANK(){
         return RUG_III_HC_RANK;
    }
    

    public String getRUG_III_HC()
    {
         return RUG_III_HC;
    }
   
 /**
  * Zeroes the input, intermediate, trigger and result fields listed below and empties the group
  * code, so a reused instance starts like a new one for those fields.
  */
 public void init(){
		
		MDS_E3a = 0 ;
		MDS_E3b = 0 ;
		MDS_E3c = 0 ;
		MDS_E3d = 0 ;
		MDS_H1aA = 0 ;
		MDS_H1aB = 0 ;
		MDS_H1dA = 0 ;
		MDS_H1dB = 0 ;
		MDS_H1eA = 0 ;
		MDS_H1eB = 0 ;
		MDS_H2a = 0;
		MDS_H2b = 0;
		MDS_H2g = 0;
		MDS_H2h = 0;
		MDS_J1j = 0 ;
		MDS_J1k = 0 ;
		MDS_J1u = 0 ;
		MDS_J1w = 0 ;
		MDS_K2c = 0 ;
		MDS_K2e = 0 ;
		MDS_K3g = 0 ;
		MDS_K8e = 0 ;
		MDS_L1a = 0 ;
		MDS_L2c = 0 ;
		MDS_L2d = 0 ;
		MDS_N2a = 0 ;
		MDS_N2b = 0 ;
		MDS_N3a = 0 ;
		MDS_N3b = 0 ;
		MDS_N5b = 0 ;
		MDS_P1fB = 0 ;
		MDS_P1fC = 0 ;
		MDS_P1gB = 0 ;
		MDS_P1gC = 0 ;
		MDS_P1hB = 0 ;
		MDS_P1hC = 0 ;
		MDS_P2b = 0 ;
		MDS_P2c = 0 ;
		MDS_P2e = 0 ;
		MDS_P2f = 0 ;
		MDS_P2g = 0 ;
		MDS_P2h = 0 ;
		MDS_P2i = 0 ;
		MDS_P2l = 0 ;
		MDS_P2m = 0 ;
		MDS_X70 = 0 ;

		 TEMP_IADL_RESIDENTIAL = 0 ;
		TEMP_IADL_NON_RESIDENTIAL = 0 ;

		 RUG_IADL_HC = 0;
		
		 TEMP_BED = 0;
		 TEMP_TRANSFER = 0;
		 TEMP_EATING= 0;
		 TEMP_TOILET= 0;
		RUG_ADL_HC = 0;
		
		TEMP_CPS_IMPAIRMENT = 0;
		TEMP_CPS_SEVERE = 0;
		RUG_CPS_HC = 0;
		
		
		N_REHAB_MINUTES_HC = 0;
		
		 N_EXTENSIVE_CARE_ITEMS_HC = 0;
		 N_SPECIAL_CARE_ITEMS_HC = 0;
		 N_CLIN_COMPLEX_ITEMS_HC = 0;
		 N_BEHAVIOUR_ITEMS_HC = 0;
		
		TRIGGER_SPECIAL_REHAB_HC = 0;
		TRIGGER_EXTENSIVE_SERVICES_HC = 0;
		TRIGGER_SPECIAL_CARE_HC = 0;
		TRIGGER_CLIN_COMPLEX_HC = 0;
		TRIGGER_IMPAIRED_COGNITION_HC = 0;
		TRIGGER_BEHAVIOUR_PROBLEMS_HC = 0;
		
		RUG_III_HC_RANK = 0;
		RUG_III_HC= "";
		

}
 
 
    /**
     * Reads the value as text through string concatenation, so a missing key or null value becomes
     * "null" and, like a blank value, yields 0. Surrounding spaces are trimmed, so " 3 " parses to
     * 3, and a non-integer value is printed with its key and also yields 0 instead of throwing.
     */
    protected int getInt (Hashtable h, String k){
        int ret = 0;
        try{
            String s = ""+h.get(k);
            s = s.trim();
            if (s.equals("")||s.equals("null")) ret = 0;
            else ret = new Integer(s).intValue();
        }catch(Exception e){e.printStackTrace();System.out.println("RUGIIIHC.getInt("+k+"): "+e);}
        return ret;
    }

    /**
     * Unwraps the record into its Hashtable and delegates to the Hashtable overload.
     */
    public void toMDS(ISASRecord ir, RUGIIIHC t)throws Exception{
        toMDS(ir.getHashtable(), t);
    }

    /**
     * Copies each MDS answer into t through getInt, so any missing or unparsable answer becomes 0;
     * t may be this instance or another one.
     */
    public void toMDS(Hashtable h, RUGIIIHC t)throws Exception{


		t.MDS_B1a = getInt (h,"b1a");
		t.MDS_B2a = getInt (h,"b2a");
		t.MDS_C2 = getInt (h,"c2");
		
		t.MDS_E3a = getInt (h,"e3a");
		t.MDS_E3b = getInt (h,"e3b");
		t.MDS_E3c = getInt (h,"e3c");
		t.MDS_E3d = getInt (h,"e3d");
		t.MDS_H1aA = getInt (h,"h1aa");
		t.MDS_H1aB = getInt(h, "h1ab");
		t.MDS_H1dA = getInt (h,"h1da");
		t.MDS_H1dB = getInt (h,"h1db");
		t.MDS_H1eA = getInt (h,"h1ea");
		t.MDS_H1eB = getInt (h,"h1eb");
		t.MDS_H2a = getInt (h,"h2a");
		t.MDS_H2b = getInt (h,"h2b");
		t.MDS_H2g = getInt (h,"h2g");
		t.MDS_H2h = getInt (h,"h2h");
		t.MDS_J1j = getInt (h,"j1j");
		t.MDS_J1k = getInt (h,"j1k");
		t.MDS_J1u = getInt (h,"j1u");
		t.MDS_J1w = getInt (h,"j1w");
		t.MDS_K2c = getInt (h,"k2c");
		t.MDS_K2e = getInt (h,"k2e");
		t.MDS_K3g = getInt (h,"k3g");
		t.MDS_K8e = getInt (h,"k8e");
		t.MDS_L1a  = getInt (h,"l1a");
		t.MDS_L2c = getInt (h,"l2c");
		t.MDS_L2d = getInt (h,"l2d");
		t.MDS_N2a = getInt (h,"n2a");
		t.MDS_N2b = getInt (h,"n2b");
		t.MDS_N3a = getInt (h,"n3a");
		t.MDS_N3b = getInt (h,"n3b");
		t.MDS_N5b = getInt (h,"n5b");
		t.MDS_P1fB = getInt (h,"p1fb");
		t.MDS_P1fC = getInt (h,"p1fc");
		t.MDS_P1gB = getInt (h,"p1gb");
		t.MDS_P1gC = getInt (h,"p1gc");
		t.MDS_P1hB = getInt (h,"p1hb");
		t.MDS_P1hC = getInt (h,"p1hc");
		t.MDS_P2b = getInt (h,"p2b");
		t.MDS_P2c = getInt (h,"p2c");
		t.MDS_P2e = getInt (h,"p2e");
		t.MDS_P2f = getInt (h,"p2f");
		t.MDS_P2g = getInt (h,"p2g");
		t.MDS_P2h = getInt (h,"p2h");
		t.MDS_P2i = getInt (h,"p2i");
		t.MDS_P2l = getInt (h,"p2l");
		t.MDS_P2m = getInt (h,"p2m");
		t.MDS_X70 = getInt (h,"x70");

		// These four stored values go to the receiving instance rather than to t. The group code
		// is cast directly, so a missing key leaves it null instead of empty.
		ASSESSMENT_ID = getInt(h,"assessment_id");
		RUG_III_HC = (String)h.get("rug_iii_hc");
		RUG_III_HC_RANK = getInt(h,"rug_iii_hc_rank");
		RUG_III_HC_CATEGORY = getInt(h, "rug_iii_hc_category");    
        
    }

    /**
     * All fields take their declared defaults, so toMDS must run before calculate can work on real
     * answers.
     */
    public RUGIIIHC()
    {
    }


    }
