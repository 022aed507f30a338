
-- anagrafiche di base di it.seldelor.app.common (ICD9, figure professionali, medici,
-- ospedali/reparti, presidi, prestazioni, PIPP, zone/distretti/ASL/comuni/aree, cittadinanze, magazzini,
-- unita' funzionali, stato civile, titolo di studio, parentele)
CREATE TABLE icd9 (
	cd_diag VARCHAR2(10) NOT NULL PRIMARY KEY,
	diagnosi VARCHAR2(200)
);
CREATE TABLE c_figure_prof (
	cod_figura VARCHAR2(10) NOT NULL PRIMARY KEY,
	des_figura VARCHAR2(100)
);
CREATE TABLE medici (
	mecodi VARCHAR2(10) NOT NULL PRIMARY KEY,
	mecogn VARCHAR2(60),
	menome VARCHAR2(60),
	mefisc VARCHAR2(16),
	metipo VARCHAR2(3),
	mespec VARCHAR2(10),
	mearea VARCHAR2(10),
	metel_amb VARCHAR2(30),
	metel_cell VARCHAR2(30),
	mereg VARCHAR2(3),
	meusl VARCHAR2(3),
	mezona VARCHAR2(10),
	gruppo VARCHAR2(20),
	rete VARCHAR2(20),
	associazione VARCHAR2(20)
);
CREATE TABLE medici_aree (
	codice VARCHAR2(10) NOT NULL PRIMARY KEY,
	descrizione VARCHAR2(100)
);
CREATE TABLE medspec (
	codice VARCHAR2(10) NOT NULL PRIMARY KEY,
	descrizione VARCHAR2(100)
);
CREATE TABLE ftmedici (
	t_med VARCHAR2(3) NOT NULL PRIMARY KEY,
	t_desc VARCHAR2(100)
);
CREATE TABLE ospedali (
	codosp VARCHAR2(10) NOT NULL PRIMARY KEY,
	descosp VARCHAR2(100),
	zona VARCHAR2(10)
);
CREATE TABLE ospedali_reparti (
	codosp VARCHAR2(10) NOT NULL,
	cd_rep VARCHAR2(10) NOT NULL,
	reparto VARCHAR2(100),
	PRIMARY KEY (codosp, cd_rep)
);
CREATE TABLE presidi_tab (
	codreg VARCHAR2(3) NOT NULL,
	codazsan VARCHAR2(3) NOT NULL,
	codpres VARCHAR2(10) NOT NULL,
	data_inizio DATE NOT NULL,
	data_fine DATE,
	despres VARCHAR2(100),
	codzon VARCHAR2(10),
	coddistr VARCHAR2(10),
	codcom VARCHAR2(6),
	tipopres VARCHAR2(2),
	aster_tipopres VARCHAR2(2),
	settore VARCHAR2(1),
	tipo_ass1 VARCHAR2(3),
	tipo_ass2 VARCHAR2(3),
	tipo_ass3 VARCHAR2(3),
	tipo_ass4 VARCHAR2(3),
	flg_rct_sts11 VARCHAR2(1) DEFAULT 'N',
	PRIMARY KEY (codreg, codazsan, codpres, data_inizio)
);
CREATE VIEW presidi_data AS SELECT * FROM presidi_tab;
CREATE VIEW presidi AS SELECT * FROM presidi_tab;
CREATE TABLE prestaz (
	prest_cod VARCHAR2(10) NOT NULL PRIMARY KEY,
	prest_des VARCHAR2(100),
	prest_des_dett VARCHAR2(400),
	prest_tipo VARCHAR2(3),
	prest_branca VARCHAR2(3),
	prest_codba VARCHAR2(10),
	prest_peso NUMBER(8,2),
	prest_tempo NUMBER(6),
	prest_codreg VARCHAR2(10)
);
CREATE TABLE tippre (
	tippre_cod VARCHAR2(3) NOT NULL PRIMARY KEY,
	tippre_des VARCHAR2(100)
);
CREATE TABLE tippipp (
	tip_cod VARCHAR2(3) NOT NULL PRIMARY KEY,
	tip_des VARCHAR2(100),
	tip_default VARCHAR2(10)
);
CREATE TABLE tabpipp (
	pipp_codi VARCHAR2(10) NOT NULL,
	pipp_tipo VARCHAR2(3) NOT NULL,
	pipp_des VARCHAR2(100),
	pipp_tipomed VARCHAR2(1),
	pipp_codpaghe VARCHAR2(10),
	PRIMARY KEY (pipp_codi, pipp_tipo)
);
CREATE TABLE zone (
	codice_zona VARCHAR2(10) NOT NULL PRIMARY KEY,
	descrizione_zona VARCHAR2(100)
);
CREATE TABLE distretti (
	cod_distr VARCHAR2(10) NOT NULL PRIMARY KEY,
	des_distr VARCHAR2(100),
	cod_zona VARCHAR2(10)
);
CREATE TABLE tabusl (
	cd_usl VARCHAR2(3) NOT NULL PRIMARY KEY,
	desusl VARCHAR2(100)
);
CREATE TABLE areadis (
	codice VARCHAR2(10) NOT NULL PRIMARY KEY,
	descrizione VARCHAR2(100),
	cod_distretto VARCHAR2(10)
);
CREATE TABLE subzone (
	cod_subzona VARCHAR2(10) NOT NULL PRIMARY KEY,
	des_subzona VARCHAR2(100)
);
CREATE TABLE comuni (
	codice VARCHAR2(6) NOT NULL PRIMARY KEY,
	descrizione VARCHAR2(100),
	cod_reg VARCHAR2(3),
	cod_usl VARCHAR2(3),
	cod_pro VARCHAR2(2),
	cod_ist VARCHAR2(6),
	cod_distretto VARCHAR2(10),
	cod_cap VARCHAR2(5),
	cod_subzona VARCHAR2(10)
);
CREATE TABLE cittadin (
	cd_cittadin VARCHAR2(3) NOT NULL PRIMARY KEY,
	des_cittadin VARCHAR2(100)
);
CREATE TABLE f_magazzini (
	mag_cod NUMBER(6) NOT NULL PRIMARY KEY,
	mag_des VARCHAR2(100),
	tipo_serv VARCHAR2(3)
);
CREATE TABLE p_magazzini (
	mag_cod NUMBER(6) NOT NULL PRIMARY KEY,
	mag_des VARCHAR2(100)
);
CREATE TABLE tabuf (
	codice VARCHAR2(10) NOT NULL PRIMARY KEY,
	descrizione VARCHAR2(100)
);
CREATE TABLE staciv (
	cd_civ VARCHAR2(2) NOT NULL PRIMARY KEY,
	desciv VARCHAR2(60),
	cod_reg VARCHAR2(2)
);
CREATE TABLE scuola (
	cd_scuola VARCHAR2(2) NOT NULL PRIMARY KEY,
	des_scuola VARCHAR2(60)
);
CREATE TABLE parent (
	codice VARCHAR2(2) NOT NULL PRIMARY KEY,
	descrizione VARCHAR2(60)
);

-- configurazione per processo (ConfEJB, GenericConnectionEJB.getConfStringField,
-- profilo dell'operatore) e lingua scelta da ciascun utente (LanguageEJB)
CREATE TABLE conf (
	conf_kproc VARCHAR2(20) NOT NULL,
	conf_key VARCHAR2(30) NOT NULL,
	conf_txt VARCHAR2(2000),
	PRIMARY KEY (conf_kproc, conf_key)
);
CREATE TABLE utenti_lingua (
	kuser VARCHAR2(30) NOT NULL PRIMARY KEY,
	lingua VARCHAR2(10)
);

-- tabelle di codifica generiche (TabVociEJB), operatori con dettaglio annuale,
-- strutture abilitate, tipi e qualifiche (OperatoriEJB, OperTipoEJB, OperatoriStruttureEJB),
-- farmaci (FarmaciEJB), tipi assistito / tipi tariffa / moduli organizzativi / tipi istituto RSA
CREATE TABLE tab_voci (
	tab_cod VARCHAR2(8) NOT NULL,
	tab_val VARCHAR2(10) NOT NULL,
	tab_descrizione VARCHAR2(200),
	tab_numero NUMBER(10),
	tab_codreg VARCHAR2(10),
	PRIMARY KEY (tab_cod, tab_val)
);
CREATE TABLE opertipo (
	isas_kproc VARCHAR2(20) NOT NULL,
	key_subset VARCHAR2(20) NOT NULL,
	cod_tipo VARCHAR2(2) NOT NULL,
	desc_tipo VARCHAR2(100),
	PRIMARY KEY (isas_kproc, key_subset, cod_tipo)
);
CREATE TABLE operqual (
	cod_qualif VARCHAR2(10) NOT NULL PRIMARY KEY,
	desc_qualif VARCHAR2(100)
);
CREATE TABLE operatori (
	codice VARCHAR2(30) NOT NULL PRIMARY KEY,
	cognome VARCHAR2(60),
	nome VARCHAR2(60),
	indirizzo VARCHAR2(100),
	citta VARCHAR2(60),
	cap VARCHAR2(5),
	telefono1 VARCHAR2(30),
	telefono2 VARCHAR2(30),
	email VARCHAR2(100),
	cod_fiscale VARCHAR2(16),
	tipo VARCHAR2(2),
	cod_qualif VARCHAR2(10),
	cod_figura_prof VARCHAR2(10),
	codreg VARCHAR2(3),
	cod_zona VARCHAR2(10),
	cod_subzona VARCHAR2(10),
	cod_presidio VARCHAR2(10),
	presidio_pas VARCHAR2(10),
	cod_servizio VARCHAR2(3),
	cod_magazzino NUMBER(6),
	magprot NUMBER(6),
	settore VARCHAR2(10),
	unita_funz VARCHAR2(10),
	areadis VARCHAR2(10),
	cod_ospedale VARCHAR2(10),
	cod_reparto VARCHAR2(10),
	cod_istituto VARCHAR2(10),
	cod_uo VARCHAR2(10),
	distretto_sm VARCHAR2(10),
	presidio_sm VARCHAR2(10),
	dipend_conv VARCHAR2(1),
	flag_fittizio VARCHAR2(1) DEFAULT 'N',
	data_inizio DATE,
	data_fine DATE
);
CREATE TABLE operdett (
	codice VARCHAR2(30) NOT NULL,
	anno NUMBER(4) NOT NULL,
	perc_pres NUMBER(5,2),
	perc_pres_s NUMBER(5,2),
	ore_conv NUMBER(6,2),
	ore_conv_s NUMBER(6,2),
	PRIMARY KEY (codice, anno)
);
CREATE TABLE operatori_strutture (
	cod_operatore VARCHAR2(30) NOT NULL,
	tipo_struttura VARCHAR2(20),
	codreg VARCHAR2(3),
	codazsan VARCHAR2(3),
	cod_zona VARCHAR2(10),
	cod_presidio VARCHAR2(10),
	presidio_pas VARCHAR2(10),
	cod_ospedale VARCHAR2(10),
	cod_reparto VARCHAR2(10),
	cod_servizio VARCHAR2(3),
	cod_magazzino NUMBER(6),
	magprot NUMBER(6)
);
CREATE TABLE clonabili (
	kuser VARCHAR2(30) NOT NULL,
	tipo VARCHAR2(2) NOT NULL,
	descr VARCHAR2(100),
	PRIMARY KEY (kuser, tipo)
);
CREATE TABLE farmaci (
	sf_codice VARCHAR2(10) NOT NULL PRIMARY KEY,
	sf_descrizione VARCHAR2(200)
);
CREATE TABLE rsa_tipo_assistito (
	codice VARCHAR2(3) NOT NULL PRIMARY KEY,
	descrizione VARCHAR2(100),
	cod_tipass VARCHAR2(1),
	cod_autosu VARCHAR2(1)
);
CREATE TABLE rsa_tipo_istituto (
	codice VARCHAR2(5) NOT NULL PRIMARY KEY,
	descrizione VARCHAR2(100)
);
CREATE TABLE zk_rsa_orgmod (
	org_codice VARCHAR2(5) NOT NULL PRIMARY KEY,
	org_descri VARCHAR2(100),
	org_area VARCHAR2(5)
);
CREATE TABLE rsa_tipo_tariffa (
	tar_codice VARCHAR2(10) NOT NULL PRIMARY KEY,
	tar_descri VARCHAR2(100),
	tar_tipoist VARCHAR2(5),
	tar_org_mod VARCHAR2(5),
	tipo_assistito VARCHAR2(3),
	tar_sansoc NUMBER(1)
);

-- utenti ISAS, procedure (applicazioni), profili con le chiavi di permesso
-- (kfunc/kserv) per procedura, utenti abilitati per procedura, DN dei certificati, configurazione
-- ISAS e identificativi monouso (GestoreDbId)
CREATE TABLE isas_user (
	isas_uid NUMBER(10) NOT NULL PRIMARY KEY,
	isas_kuser VARCHAR2(30) NOT NULL UNIQUE,
	isas_pwd VARCHAR2(100),
	isas_descr VARCHAR2(100),
	isas_gid NUMBER(10),
	isas_dt_pwd DATE
);
CREATE TABLE isas_user_dn (
	isas_uid NUMBER(10) NOT NULL,
	isas_dn VARCHAR2(200) NOT NULL,
	PRIMARY KEY (isas_uid, isas_dn)
);
CREATE TABLE isas_proc (
	isas_pid NUMBER(10) NOT NULL PRIMARY KEY,
	isas_kproc VARCHAR2(20) NOT NULL UNIQUE,
	isas_descr VARCHAR2(100)
);
CREATE TABLE isas_profile (
	isas_profid NUMBER(10) NOT NULL PRIMARY KEY,
	isas_descr VARCHAR2(100)
);
CREATE TABLE isas_procprof (
	isas_pid NUMBER(10) NOT NULL,
	isas_profid NUMBER(10) NOT NULL,
	isas_kfunc VARCHAR2(30) NOT NULL,
	isas_kserv VARCHAR2(10) NOT NULL,
	isas_flag NUMBER(1),
	isas_date DATE,
	PRIMARY KEY (isas_pid, isas_profid, isas_kfunc, isas_kserv)
);
CREATE TABLE isas_userproc (
	isas_uid NUMBER(10) NOT NULL,
	isas_pid NUMBER(10) NOT NULL,
	isas_profid NUMBER(10) NOT NULL,
	isas_attivo VARCHAR2(1) DEFAULT 'S',
	isas_dt_accesso DATE,
	PRIMARY KEY (isas_uid, isas_pid)
);
CREATE VIEW v_isasprocuser AS
	SELECT p.isas_kproc, u.isas_kuser, u.isas_uid, u.isas_descr, up.isas_profid, up.isas_attivo, up.isas_dt_accesso
	FROM isas_userproc up, isas_user u, isas_proc p
	WHERE up.isas_uid = u.isas_uid AND up.isas_pid = p.isas_pid;
CREATE TABLE isas_conf (
	conf_key VARCHAR2(30) NOT NULL PRIMARY KEY,
	conf_txt VARCHAR2(2000)
);
CREATE TABLE isas_cid (
	cid VARCHAR2(60) NOT NULL PRIMARY KEY,
	username VARCHAR2(30),
	password VARCHAR2(100),
	dt_creato DATE
);
-- support (print/flow/RSA helpers): piano presenze dei ricoveri semiresidenziali e assenze
-- (routine_presenze), movimenti del conto economico RSA (gestconti.routine_movconti),
-- prestazioni MMG caricate (millewin InsertDBManager, AccessiMmgEJB, TabpippEJB)
CREATE TABLE zk_rsa_piano_presenze (
	n_cartella NUMBER(10) NOT NULL,
	n_ricovero NUMBER(10) NOT NULL,
	prog_piano NUMBER(10) NOT NULL,
	data_inizio DATE,
	data_fine DATE,
	lunedi VARCHAR2(1),
	martedi VARCHAR2(1),
	mercoledi VARCHAR2(1),
	giovedi VARCHAR2(1),
	venerdi VARCHAR2(1),
	sabato VARCHAR2(1),
	domenica VARCHAR2(1),
	PRIMARY KEY (n_cartella, n_ricovero, prog_piano)
);
CREATE TABLE zk_rsa_assenze_resid (
	n_cartella NUMBER(10) NOT NULL,
	n_ricovero NUMBER(10) NOT NULL,
	data_inizio DATE NOT NULL,
	data_fine DATE,
	motivo VARCHAR2(100),
	PRIMARY KEY (n_cartella, n_ricovero, data_inizio)
);
CREATE TABLE zk_rsa_rilev_assenze (
	n_cartella NUMBER(10) NOT NULL,
	n_ricovero NUMBER(10) NOT NULL,
	ril_data_assenza DATE NOT NULL,
	PRIMARY KEY (n_cartella, n_ricovero, ril_data_assenza)
);
CREATE TABLE rsa_movconti (
	mov_progr NUMBER(10) NOT NULL PRIMARY KEY,
	mov_data DATE,
	mov_anno VARCHAR2(4),
	mov_conto VARCHAR2(20),
	mov_centrocosto VARCHAR2(20),
	mov_comune VARCHAR2(20),
	mov_tipo_conto VARCHAR2(1),
	mov_impegno NUMBER(10),
	mov_tipo_importo VARCHAR2(1),
	mov_importo NUMBER(15,2),
	n_cartella NUMBER(10),
	n_ricovero NUMBER(10),
	ric_codist VARCHAR2(20),
	ric_datric DATE
);
CREATE TABLE inpmmg (
	id_trasmissione VARCHAR2(50) NOT NULL,
	cod_medico VARCHAR2(10) NOT NULL,
	n_cartella NUMBER(10),
	cognome VARCHAR2(60),
	nome VARCHAR2(60),
	data_prestazione DATE,
	tipo_prestazione VARCHAR2(3),
	cod_prestazione VARCHAR2(10),
	data_caricato DATE,
	flag_err_autorizzazioni NUMBER(1),
	PRIMARY KEY (id_trasmissione, cod_medico)
);
CREATE TABLE intmmg (
	int_anno VARCHAR2(4) NOT NULL,
	int_mese VARCHAR2(2) NOT NULL,
	int_medico VARCHAR2(10) NOT NULL,
	int_tipo_pres VARCHAR2(3) NOT NULL,
	int_data DATE NOT NULL,
	int_prestaz VARCHAR2(10) NOT NULL,
	int_cartella NUMBER(10) NOT NULL,
	int_medico_tit VARCHAR2(10),
	int_gg NUMBER(5),
	int_qta NUMBER(5),
	int_importo NUMBER(12,2),
	int_data_reg DATE,
	int_exp VARCHAR2(1),
	int_exp_data DATE,
	int_exp_codoper VARCHAR2(30),
	flag_sent NUMBER(2),
	data_sent DATE,
	PRIMARY KEY (int_anno, int_mese, int_medico, int_tipo_pres, int_data, int_prestaz, int_cartella)
);

-- scales (scale di valutazione: una tabella per scala, schede per assistito e data)
CREATE TABLE sc_conley (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	sc_conley_punt INTEGER,
	rivolta VARCHAR(100),
	c1 VARCHAR(100),
	c2 VARCHAR(100),
	c3 VARCHAR(100),
	c4 VARCHAR(100),
	c5 VARCHAR(100),
	c6 VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_badl (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	n_contatto INTEGER,
	badl_punt INTEGER,
	badl_vestirsi VARCHAR(100),
	badl_bagno VARCHAR(100),
	badl_toilette VARCHAR(100),
	badl_spostarsi VARCHAR(100),
	badl_trasferimenti VARCHAR(100),
	badl_mobilita VARCHAR(100),
	badl_alimentazione VARCHAR(100),
	adl_punt INTEGER,
	adl_cbx_domanda1 VARCHAR(100),
	adl_cbx_domanda2 VARCHAR(100),
	adl_cbx_domanda3 VARCHAR(100),
	adl_cbx_domanda4 VARCHAR(100),
	adl_cbx_domanda5 VARCHAR(100),
	adl_cbx_domanda6 VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_barthel (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	bart_punt INTEGER,
	bart_alimenti VARCHAR(100),
	bart_abbigliamento VARCHAR(100),
	bart_toilette VARCHAR(100),
	bart_bagno VARCHAR(100),
	bart_defecazione VARCHAR(100),
	bart_minzione VARCHAR(100),
	bart_spostare VARCHAR(100),
	bart_wc VARCHAR(100),
	bart_camm VARCHAR(100),
	bart_scale VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_cirs (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	cirs_01 VARCHAR(100),
	cirs_02 VARCHAR(100),
	cirs_03 VARCHAR(100),
	cirs_04 VARCHAR(100),
	cirs_05 VARCHAR(100),
	cirs_06 VARCHAR(100),
	cirs_07 VARCHAR(100),
	cirs_08 VARCHAR(100),
	cirs_09 VARCHAR(100),
	cirs_10 VARCHAR(100),
	cirs_11 VARCHAR(100),
	cirs_12 VARCHAR(100),
	cirs_13 VARCHAR(100),
	cirs_14 VARCHAR(100),
	cirs_comorbidita VARCHAR(100),
	cirs_severita VARCHAR(100),
	cirs_mobilita VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_iadl (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	iadl_acquisti VARCHAR(100),
	iadl_biancheria VARCHAR(100),
	iadl_denaro VARCHAR(100),
	iadl_gov_casa VARCHAR(100),
	iadl_medicinali VARCHAR(100),
	iadl_prep_cibo VARCHAR(100),
	iadl_punt INTEGER,
	iadl_spostam VARCHAR(100),
	iadl_telefono VARCHAR(100),
	iadl_cbx_domanda1 VARCHAR(100),
	iadl_cbx_domanda2 VARCHAR(100),
	iadl_cbx_domanda3 VARCHAR(100),
	iadl_cbx_domanda4 VARCHAR(100),
	iadl_cbx_domanda5 VARCHAR(100),
	iadl_cbx_domanda6 VARCHAR(100),
	iadl_cbx_domanda7 VARCHAR(100),
	iadl_cbx_domanda8 VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_dolore_ad (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	dol_punt INTEGER,
	domanda_a1 VARCHAR(100),
	domanda_a2 VARCHAR(100),
	domanda_a3 VARCHAR(100),
	domanda_a4 VARCHAR(100),
	domanda_a5 VARCHAR(100),
	domanda_a6 VARCHAR(100),
	tipo_scala VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_dolore_bam (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	data_nasc DATE,
	eta INTEGER,
	dol_punt INTEGER,
	domanda_b1 VARCHAR(100),
	domanda_b2 VARCHAR(100),
	domanda_b3 VARCHAR(100),
	domanda_b4 VARCHAR(100),
	domanda_b5 VARCHAR(100),
	domanda_b6 VARCHAR(100),
	domanda_b7 VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE rugval (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	n_contatto INTEGER,
	rug_iii_hc_rank VARCHAR(100),
	rug_iii_hc VARCHAR(100),
	mot_val VARCHAR(100),
	dove_vive VARCHAR(100),
	con_vive_a VARCHAR(100),
	ultimo_ric VARCHAR(100),
	con_vive_b VARCHAR(100),
	con_vive_c VARCHAR(100),
	e3a VARCHAR(100),
	e3b VARCHAR(100),
	e3c VARCHAR(100),
	e3d VARCHAR(100),
	e3e VARCHAR(100),
	e3f VARCHAR(100),
	g1a VARCHAR(100),
	g1d VARCHAR(100),
	g1e VARCHAR(100),
	g2g VARCHAR(100),
	g2h VARCHAR(100),
	g2i VARCHAR(100),
	g2j VARCHAR(100),
	i1e VARCHAR(100),
	i1f VARCHAR(100),
	i1i VARCHAR(100),
	i1r VARCHAR(100),
	i1u VARCHAR(100),
	i2a VARCHAR(100),
	i2b VARCHAR(100),
	j3h VARCHAR(100),
	j3i VARCHAR(100),
	j3j VARCHAR(100),
	j3n VARCHAR(100),
	j3r VARCHAR(100),
	j3s VARCHAR(100),
	j7 VARCHAR(100),
	k2a VARCHAR(100),
	k2b VARCHAR(100),
	k3 VARCHAR(100),
	l1 VARCHAR(100),
	l4 VARCHAR(100),
	l5 VARCHAR(100),
	l7 VARCHAR(100),
	n2a VARCHAR(100),
	n2b VARCHAR(100),
	n2d VARCHAR(100),
	n2e VARCHAR(100),
	n2f VARCHAR(100),
	n2g VARCHAR(100),
	n2h VARCHAR(100),
	n2i VARCHAR(100),
	n2j VARCHAR(100),
	n2k VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_wound (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	wound_punt INTEGER,
	testo12 VARCHAR(2000),
	testo13 VARCHAR(2000),
	testo17 VARCHAR(2000),
	testo18 VARCHAR(2000),
	testo19 VARCHAR(2000),
	testo20 VARCHAR(2000),
	les1 VARCHAR(100),
	les2 VARCHAR(100),
	sede1 VARCHAR(100),
	sede2 VARCHAR(100),
	sede3 VARCHAR(100),
	sede4 VARCHAR(100),
	sede5 VARCHAR(100),
	sede6 VARCHAR(100),
	sede7 VARCHAR(100),
	sede8 VARCHAR(100),
	sede9 VARCHAR(100),
	sede10 VARCHAR(100),
	sede11 VARCHAR(100),
	sede12 VARCHAR(100),
	sede13 VARCHAR(100),
	sede14 VARCHAR(100),
	sede15 VARCHAR(100),
	sede16 VARCHAR(100),
	sede17 VARCHAR(100),
	sede18 VARCHAR(100),
	sede19 VARCHAR(100),
	sede20 VARCHAR(100),
	domanda1 VARCHAR(100),
	domanda2 VARCHAR(100),
	domanda3 VARCHAR(100),
	domanda4 VARCHAR(100),
	domanda5 VARCHAR(100),
	domanda6 VARCHAR(100),
	domanda7 VARCHAR(100),
	domanda8 VARCHAR(100),
	grado1 VARCHAR(100),
	grado2 VARCHAR(100),
	grado3 VARCHAR(100),
	grado4 VARCHAR(100),
	grado5 VARCHAR(100),
	grado6 VARCHAR(100),
	grado7 VARCHAR(100),
	grado8 VARCHAR(100),
	grado9 VARCHAR(100),
	grado10 VARCHAR(100),
	grado11 VARCHAR(100),
	grado12 VARCHAR(100),
	grado13 VARCHAR(100),
	grado14 VARCHAR(100),
	grado15 VARCHAR(100),
	grado16 VARCHAR(100),
	grado17 VARCHAR(100),
	grado18 VARCHAR(100),
	grado19 VARCHAR(100),
	grado20 VARCHAR(100),
	sede2_sd VARCHAR(100),
	sede4_sd VARCHAR(100),
	sede6_sd VARCHAR(100),
	sede7_sd VARCHAR(100),
	sede8_sd VARCHAR(100),
	sede9_sd VARCHAR(100),
	sede10_sd VARCHAR(100),
	sede11_sd VARCHAR(100),
	sede14_ie VARCHAR(100),
	sede15_ie VARCHAR(100),
	sede16_sd VARCHAR(100),
	sede19_iema VARCHAR(100),
	sede20_iema VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_kps (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	kps_punt INTEGER,
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_presidi_san (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	cb_cat_vesc VARCHAR(100),
	cb_cat_cvc VARCHAR(100),
	cb_peg_sng_pej VARCHAR(100),
	cb_can_trac VARCHAR(100),
	cb_drenaggi VARCHAR(100),
	cb_urostomie VARCHAR(100),
	cb_stomie_int VARCHAR(100),
	cb_altro VARCHAR(100),
	cbx_cat_vesc_tipo VARCHAR(100),
	cbx_cat_cvc_tipo VARCHAR(100),
	cbx_peg_sng_pej_tipo VARCHAR(100),
	cbx_can_trac_tipo VARCHAR(100),
	cbx_drenaggi_tipo VARCHAR(100),
	cbx_urostomie_tipo VARCHAR(100),
	cbx_stomie_int_tipo VARCHAR(100),
	cbx_cat_vesc_num_cal VARCHAR(100),
	peg_sng_pej_ch VARCHAR(100),
	can_trac_ch VARCHAR(100),
	drenaggi_sede VARCHAR(100),
	urostomie_mm VARCHAR(100),
	stomie_int_mm VARCHAR(100),
	altro_descr VARCHAR(2000),
	cat_vesc_data DATE,
	cat_cvc_data DATE,
	peg_sng_pej_data DATE,
	can_trac_data DATE,
	drenaggi_data DATE,
	urostomie_data DATE,
	stomie_int_data DATE,
	skp_sondino VARCHAR(100),
	skp_sondino_data DATE,
	skp_gastrostomia VARCHAR(100),
	skp_gastrostomia_data DATE,
	skp_digiunostomia VARCHAR(100),
	skp_digiunostomia_data DATE,
	skp_colostomia VARCHAR(100),
	skp_colostomia_data DATE,
	skp_uretero VARCHAR(100),
	skp_uretero_data DATE,
	skp_cat_spinale VARCHAR(100),
	skp_cat_spinale_data DATE,
	skp_cat_perif VARCHAR(100),
	skp_cat_perif_data DATE,
	skp_ago VARCHAR(100),
	skp_ago_data DATE,
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE scp_cirs (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	scp_cirs_punt INTEGER,
	acir1 VARCHAR(100),
	acir2 VARCHAR(100),
	acir3 VARCHAR(100),
	acir4 VARCHAR(100),
	acir5 VARCHAR(100),
	acir6 VARCHAR(100),
	acir7 VARCHAR(100),
	acir8 VARCHAR(100),
	acir9 VARCHAR(100),
	acir10 VARCHAR(100),
	acir11 VARCHAR(100),
	acir12 VARCHAR(100),
	acir13 VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE scp_spmsq (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	scp_spmsq_punt INTEGER,
	titolo_studio VARCHAR(100),
	d1 VARCHAR(100),
	d2 VARCHAR(100),
	d3 VARCHAR(100),
	d4 VARCHAR(100),
	d4_1 VARCHAR(100),
	d5 VARCHAR(100),
	d6 VARCHAR(100),
	d7 VARCHAR(100),
	d8 VARCHAR(100),
	d9 VARCHAR(100),
	d10 VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_braden (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	sc_braden_punt INTEGER,
	brad_sensoriale VARCHAR(100),
	brad_macera VARCHAR(100),
	brad_attivita VARCHAR(100),
	brad_mobilita VARCHAR(100),
	brad_nutri VARCHAR(100),
	brad_frizione VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_brass (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	brass_index INTEGER,
	condiz_vita INTEGER,
	deficit_sens INTEGER,
	eta INTEGER,
	farmaci INTEGER,
	mobilita INTEGER,
	mod_comp_1 INTEGER,
	mod_comp_2 INTEGER,
	mod_comp_3 INTEGER,
	mod_comp_4 INTEGER,
	prob_clinici INTEGER,
	ricoveri INTEGER,
	stato_cogn INTEGER,
	stato_funz_1 INTEGER,
	stato_funz_10 INTEGER,
	stato_funz_11 INTEGER,
	stato_funz_2 INTEGER,
	stato_funz_3 INTEGER,
	stato_funz_4 INTEGER,
	stato_funz_5 INTEGER,
	stato_funz_6 INTEGER,
	stato_funz_7 INTEGER,
	stato_funz_8 INTEGER,
	stato_funz_9 INTEGER,
	brass_punt INTEGER,
	brass_fascia_eta VARCHAR(100),
	cbx_condiz_vita VARCHAR(100),
	cbx_stato_cogn VARCHAR(100),
	cbx_mobilita VARCHAR(100),
	cbx_deficit_senso VARCHAR(100),
	cbx_rico_accessi VARCHAR(100),
	cbx_probl_clinici VARCHAR(100),
	cbx_farmaci_assu VARCHAR(100),
	cb_stato_funz1 VARCHAR(100),
	cb_stato_funz2 VARCHAR(100),
	cb_stato_funz3 VARCHAR(100),
	cb_stato_funz4 VARCHAR(100),
	cb_stato_funz5 VARCHAR(100),
	cb_stato_funz6 VARCHAR(100),
	cb_stato_funz7 VARCHAR(100),
	cb_stato_funz8 VARCHAR(100),
	cb_stato_funz9 VARCHAR(100),
	cb_stato_funz10 VARCHAR(100),
	cb_stato_funz11 VARCHAR(100),
	cb_modello_comp1 VARCHAR(100),
	cb_modello_comp2 VARCHAR(100),
	cb_modello_comp3 VARCHAR(100),
	cb_modello_comp4 VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_bim (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	abbigliamento VARCHAR(100),
	alimentazione VARCHAR(100),
	bagno VARCHAR(100),
	carrozzina VARCHAR(100),
	deambula VARCHAR(100),
	igiene VARCHAR(100),
	intestinale VARCHAR(100),
	liv_dipendenza VARCHAR(100),
	ore_assistenza VARCHAR(100),
	sc_bim_punt INTEGER,
	scale VARCHAR(100),
	trasferimenti VARCHAR(100),
	urinaria VARCHAR(100),
	uso_wc VARCHAR(100),
	dipendenza VARCHAR(100),
	ore VARCHAR(100),
	cbx_alimentazione VARCHAR(100),
	cbx_igiene VARCHAR(100),
	cbx_bagno VARCHAR(100),
	cbx_abbigliamento VARCHAR(100),
	cbx_trasferimenti VARCHAR(100),
	cbx_uso_wc VARCHAR(100),
	cbx_urinaria VARCHAR(100),
	cbx_intestinale VARCHAR(100),
	cbx_deambula VARCHAR(100),
	cbx_carrozzina VARCHAR(100),
	cbx_scale VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_disabilita (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	disabilita VARCHAR(100),
	sc_dis_punt INTEGER,
	domanda VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_news (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	coscienza VARCHAR(100),
	frequenza_cardia VARCHAR(100),
	frequenza_resp VARCHAR(100),
	ossigeno VARCHAR(100),
	pressione VARCHAR(100),
	saturazione VARCHAR(100),
	sc_news_punt INTEGER,
	sc_news_punt_desc VARCHAR(200),
	temperatura VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_fim (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	alvo_d VARCHAR(100),
	alvo_f VARCHAR(100),
	alvo_i VARCHAR(100),
	cammino_cm1 VARCHAR(100),
	cammino_cm2 VARCHAR(100),
	cammino_cm3 VARCHAR(100),
	cammino_d VARCHAR(100),
	cammino_f VARCHAR(100),
	cammino_i VARCHAR(100),
	comprensione_d VARCHAR(100),
	comprensione_f VARCHAR(100),
	comprensione_i VARCHAR(100),
	comprensione_uv1 VARCHAR(100),
	comprensione_uv2 VARCHAR(100),
	comprensione_uv3 VARCHAR(100),
	espressione_d VARCHAR(100),
	espressione_f VARCHAR(100),
	espressione_i VARCHAR(100),
	espressione_v1 VARCHAR(100),
	espressione_v2 VARCHAR(100),
	espressione_v3 VARCHAR(100),
	igiene_d VARCHAR(100),
	igiene_f VARCHAR(100),
	igiene_i VARCHAR(100),
	lavarsi_d VARCHAR(100),
	lavarsi_f VARCHAR(100),
	lavarsi_i VARCHAR(100),
	letto_d VARCHAR(100),
	letto_f VARCHAR(100),
	letto_i VARCHAR(100),
	memoria_d VARCHAR(100),
	memoria_f VARCHAR(100),
	memoria_i VARCHAR(100),
	nutrirsi_d VARCHAR(100),
	nutrirsi_f VARCHAR(100),
	nutrirsi_i VARCHAR(100),
	punteggio_d INTEGER,
	punteggio_f INTEGER,
	punteggio_i INTEGER,
	rapporto_d VARCHAR(100),
	rapporto_f VARCHAR(100),
	rapporto_i VARCHAR(100),
	rassettarsi_d VARCHAR(100),
	rassettarsi_f VARCHAR(100),
	rassettarsi_i VARCHAR(100),
	scale_d VARCHAR(100),
	scale_f VARCHAR(100),
	scale_i VARCHAR(100),
	soluzione_d VARCHAR(100),
	soluzione_f VARCHAR(100),
	soluzione_i VARCHAR(100),
	vasca_d VARCHAR(100),
	vasca_f VARCHAR(100),
	vasca_i VARCHAR(100),
	vescica_d VARCHAR(100),
	vescica_f VARCHAR(100),
	vescica_i VARCHAR(100),
	vestirsi_giu_d VARCHAR(100),
	vestirsi_giu_f VARCHAR(100),
	vestirsi_giu_i VARCHAR(100),
	vestirsi_su_d VARCHAR(100),
	vestirsi_su_f VARCHAR(100),
	vestirsi_su_i VARCHAR(100),
	wc_d VARCHAR(100),
	wc_f VARCHAR(100),
	wc_i VARCHAR(100),
	cbx_nutrirsi1 VARCHAR(100),
	cbx_nutrirsi2 VARCHAR(100),
	cbx_nutrirsi3 VARCHAR(100),
	cbx_rassettarsi1 VARCHAR(100),
	cbx_rassettarsi2 VARCHAR(100),
	cbx_rassettarsi3 VARCHAR(100),
	cbx_lavarsi1 VARCHAR(100),
	cbx_lavarsi2 VARCHAR(100),
	cbx_lavarsi3 VARCHAR(100),
	cbx_vestirsi_su1 VARCHAR(100),
	cbx_vestirsi_su2 VARCHAR(100),
	cbx_vestirsi_su3 VARCHAR(100),
	cbx_vestirsi_giu1 VARCHAR(100),
	cbx_vestirsi_giu2 VARCHAR(100),
	cbx_vestirsi_giu3 VARCHAR(100),
	cbx_igiene1 VARCHAR(100),
	cbx_igiene2 VARCHAR(100),
	cbx_igiene3 VARCHAR(100),
	cbx_vescica1 VARCHAR(100),
	cbx_vescica2 VARCHAR(100),
	cbx_vescica3 VARCHAR(100),
	cbx_alvo1 VARCHAR(100),
	cbx_alvo2 VARCHAR(100),
	cbx_alvo3 VARCHAR(100),
	cbx_letto1 VARCHAR(100),
	cbx_letto2 VARCHAR(100),
	cbx_letto3 VARCHAR(100),
	cbx_wc1 VARCHAR(100),
	cbx_wc2 VARCHAR(100),
	cbx_wc3 VARCHAR(100),
	cbx_vasca1 VARCHAR(100),
	cbx_vasca2 VARCHAR(100),
	cbx_vasca3 VARCHAR(100),
	cbx_cammino1 VARCHAR(100),
	cbx_cammino2 VARCHAR(100),
	cbx_cammino3 VARCHAR(100),
	cbx_scale1 VARCHAR(100),
	cbx_scale2 VARCHAR(100),
	cbx_scale3 VARCHAR(100),
	cbx_comprensione1 VARCHAR(100),
	cbx_comprensione2 VARCHAR(100),
	cbx_comprensione3 VARCHAR(100),
	cbx_espressione1 VARCHAR(100),
	cbx_espressione2 VARCHAR(100),
	cbx_espressione3 VARCHAR(100),
	cbx_rapporto1 VARCHAR(100),
	cbx_rapporto2 VARCHAR(100),
	cbx_rapporto3 VARCHAR(100),
	cbx_soluzione1 VARCHAR(100),
	cbx_soluzione2 VARCHAR(100),
	cbx_soluzione3 VARCHAR(100),
	cbx_memoria1 VARCHAR(100),
	cbx_memoria2 VARCHAR(100),
	cbx_memoria3 VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_cbi (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	cbi_punt INTEGER,
	cbi_t1 VARCHAR(100),
	cbi_t2 VARCHAR(100),
	cbi_t3 VARCHAR(100),
	cbi_t4 VARCHAR(100),
	cbi_t5 VARCHAR(100),
	cbi_s6 VARCHAR(100),
	cbi_s7 VARCHAR(100),
	cbi_s8 VARCHAR(100),
	cbi_s9 VARCHAR(100),
	cbi_s10 VARCHAR(100),
	cbi_f11 VARCHAR(100),
	cbi_f12 VARCHAR(100),
	cbi_f13 VARCHAR(100),
	cbi_f14 VARCHAR(100),
	cbi_d15 VARCHAR(100),
	cbi_d16 VARCHAR(100),
	cbi_d17 VARCHAR(100),
	cbi_d18 VARCHAR(100),
	cbi_d19 VARCHAR(100),
	cbi_e20 VARCHAR(100),
	cbi_e21 VARCHAR(100),
	cbi_e22 VARCHAR(100),
	cbi_e23 VARCHAR(100),
	cbi_e24 VARCHAR(100),
	cbi_punt_t INTEGER,
	cbi_punt_s INTEGER,
	cbi_punt_f INTEGER,
	cbi_punt_d INTEGER,
	cbi_punt_e INTEGER,
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_mds_comp (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	mdsc_aggressivo VARCHAR(100),
	mdsc_assistenza VARCHAR(100),
	mdsc_comportamento VARCHAR(100),
	mdsc_linguaggio VARCHAR(100),
	mdsc_punt INTEGER,
	mdsc_vagare VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_mds_umore (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	mdsu_tristezza VARCHAR(100),
	mdsu_rabbia VARCHAR(100),
	mdsu_paura VARCHAR(100),
	mdsu_preoccupazione VARCHAR(100),
	mdsu_ansia VARCHAR(100),
	mdsu_dolente VARCHAR(100),
	mdsu_pianto VARCHAR(100),
	mdsu_abbandono VARCHAR(100),
	mdsu_interazioni VARCHAR(100),
	mdsu_punt INTEGER,
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_pfeiffer (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	oggi VARCHAR(100),
	giorno VARCHAR(100),
	posto VARCHAR(100),
	telefono VARCHAR(100),
	indirizzo VARCHAR(100),
	anni VARCHAR(100),
	nato VARCHAR(100),
	presidente VARCHAR(100),
	precedente VARCHAR(100),
	madre VARCHAR(100),
	sottraz VARCHAR(100),
	correz_punt INTEGER,
	num_errori INTEGER,
	pfeiffer_punt INTEGER,
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_clinica (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	clinica_punt INTEGER,
	scl_altro_specie VARCHAR(2000),
	scl_dialisi VARCHAR(100),
	scl_nonauto VARCHAR(100),
	scl_nonauto_concause VARCHAR(100),
	scl_term_non_oncologica VARCHAR(100),
	scl_term_oncologica VARCHAR(100),
	scl_tumori VARCHAR(100),
	scl_diabete VARCHAR(100),
	scl_malnutrizione VARCHAR(100),
	scl_anemie VARCHAR(100),
	scl_demenza VARCHAR(100),
	scl_depressione VARCHAR(100),
	scl_parkinson VARCHAR(100),
	scl_cecita VARCHAR(100),
	scl_udito VARCHAR(100),
	scl_ipertensione VARCHAR(100),
	scl_ischemie_cuore VARCHAR(100),
	scl_aritmie VARCHAR(100),
	scl_insuf_cardiaca VARCHAR(100),
	scl_ictus VARCHAR(100),
	scl_cerebrovasc VARCHAR(100),
	scl_arterie_perif VARCHAR(100),
	scl_vene VARCHAR(100),
	scl_polmoni VARCHAR(100),
	scl_gastrointestinali VARCHAR(100),
	scl_epato_biliari VARCHAR(100),
	scl_reni VARCHAR(100),
	scl_ulcere VARCHAR(100),
	scl_femore VARCHAR(100),
	scl_osteo_articolari VARCHAR(100),
	scl_incontinenza_fec VARCHAR(100),
	scl_incontinenza_uri VARCHAR(100),
	scl_altro VARCHAR(100),
	causa_principale VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_inferm (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	inferm_punt INTEGER,
	scinf_bisogno_inf VARCHAR(100),
	scinf_caregiver VARCHAR(100),
	scinf_complessita VARCHAR(100),
	scinf_curase VARCHAR(100),
	scinf_freq VARCHAR(100),
	scinf_freq_mens VARCHAR(100),
	scinf_pres_op VARCHAR(100),
	scinf_pianifica_01 VARCHAR(100),
	scinf_pianifica_02 VARCHAR(100),
	scinf_pianifica_03 VARCHAR(100),
	scinf_pianifica_04 VARCHAR(100),
	scinf_pianifica_05 VARCHAR(100),
	scinf_pianifica_06 VARCHAR(100),
	scinf_supporto_01 VARCHAR(100),
	scinf_supporto_02 VARCHAR(100),
	scinf_supporto_03 VARCHAR(100),
	scinf_supporto_04 VARCHAR(100),
	scinf_supporto_05 VARCHAR(100),
	scinf_supporto_06 VARCHAR(100),
	scinf_supporto_07 VARCHAR(100),
	scinf_supporto_08 VARCHAR(100),
	scinf_supporto_09 VARCHAR(100),
	scinf_supporto_10 VARCHAR(100),
	scinf_supporto_11 VARCHAR(100),
	scinf_supporto_12 VARCHAR(100),
	scinf_supporto_13 VARCHAR(100),
	scinf_supporto_14 VARCHAR(100),
	scinf_supporto_15 VARCHAR(100),
	scinf_supporto_16 VARCHAR(100),
	scinf_supporto_17 VARCHAR(100),
	scinf_supporto_18 VARCHAR(100),
	scinf_supporto_19 VARCHAR(100),
	scinf_igiene_01 VARCHAR(100),
	scinf_igiene_02 VARCHAR(100),
	scinf_igiene_03 VARCHAR(100),
	scinf_respirazione_01 VARCHAR(100),
	scinf_respirazione_02 VARCHAR(100),
	scinf_respirazione_03 VARCHAR(100),
	scinf_respirazione_04 VARCHAR(100),
	scinf_respirazione_05 VARCHAR(100),
	scinf_respirazione_06 VARCHAR(100),
	scinf_eliminazione_01 VARCHAR(100),
	scinf_eliminazione_02 VARCHAR(100),
	scinf_eliminazione_03 VARCHAR(100),
	scinf_eliminazione_04 VARCHAR(100),
	scinf_eliminazione_05 VARCHAR(100),
	scinf_eliminazione_06 VARCHAR(100),
	scinf_eliminazione_07 VARCHAR(100),
	scinf_alimentazione_01 VARCHAR(100),
	scinf_alimentazione_02 VARCHAR(100),
	scinf_alimentazione_03 VARCHAR(100),
	scinf_alimentazione_04 VARCHAR(100),
	scinf_alimentazione_05 VARCHAR(100),
	scinf_alimentazione_06 VARCHAR(100),
	scinf_alimentazione_07 VARCHAR(100),
	scinf_alimentazione_08 VARCHAR(100),
	scinf_mobilita_01 VARCHAR(100),
	scinf_mobilita_02 VARCHAR(100),
	scinf_mobilita_03 VARCHAR(100),
	scinf_mobilita_04 VARCHAR(100),
	scinf_mobilita_05 VARCHAR(100),
	scinf_educazione_01 VARCHAR(100),
	scinf_educazione_02 VARCHAR(100),
	scinf_educazione_03 VARCHAR(100),
	scinf_educazione_04 VARCHAR(100),
	scinf_educazione_05 VARCHAR(100),
	scinf_educazione_06 VARCHAR(100),
	scinf_educazione_07 VARCHAR(100),
	scinf_educazione_08 VARCHAR(100),
	scinf_pianifica_01_da VARCHAR(100),
	scinf_pianifica_02_da VARCHAR(100),
	scinf_pianifica_03_da VARCHAR(100),
	scinf_pianifica_04_da VARCHAR(100),
	scinf_pianifica_05_da VARCHAR(100),
	scinf_pianifica_06_da VARCHAR(100),
	scinf_supporto_01_da VARCHAR(100),
	scinf_supporto_02_da VARCHAR(100),
	scinf_supporto_03_da VARCHAR(100),
	scinf_supporto_04_da VARCHAR(100),
	scinf_supporto_05_da VARCHAR(100),
	scinf_supporto_06_da VARCHAR(100),
	scinf_supporto_07_da VARCHAR(100),
	scinf_supporto_08_da VARCHAR(100),
	scinf_supporto_09_da VARCHAR(100),
	scinf_supporto_10_da VARCHAR(100),
	scinf_supporto_11_da VARCHAR(100),
	scinf_supporto_12_da VARCHAR(100),
	scinf_supporto_13_da VARCHAR(100),
	scinf_supporto_14_da VARCHAR(100),
	scinf_supporto_15_da VARCHAR(100),
	scinf_supporto_16_da VARCHAR(100),
	scinf_supporto_17_da VARCHAR(100),
	scinf_supporto_18_da VARCHAR(100),
	scinf_supporto_19_da VARCHAR(100),
	scinf_igiene_01_da VARCHAR(100),
	scinf_igiene_02_da VARCHAR(100),
	scinf_igiene_03_da VARCHAR(100),
	scinf_respirazione_01_da VARCHAR(100),
	scinf_respirazione_02_da VARCHAR(100),
	scinf_respirazione_03_da VARCHAR(100),
	scinf_respirazione_04_da VARCHAR(100),
	scinf_respirazione_05_da VARCHAR(100),
	scinf_respirazione_06_da VARCHAR(100),
	scinf_eliminazione_01_da VARCHAR(100),
	scinf_eliminazione_02_da VARCHAR(100),
	scinf_eliminazione_03_da VARCHAR(100),
	scinf_eliminazione_04_da VARCHAR(100),
	scinf_eliminazione_05_da VARCHAR(100),
	scinf_eliminazione_06_da VARCHAR(100),
	scinf_eliminazione_07_da VARCHAR(100),
	scinf_alimentazione_01_da VARCHAR(100),
	scinf_alimentazione_02_da VARCHAR(100),
	scinf_alimentazione_03_da VARCHAR(100),
	scinf_alimentazione_04_da VARCHAR(100),
	scinf_alimentazione_05_da VARCHAR(100),
	scinf_alimentazione_06_da VARCHAR(100),
	scinf_alimentazione_07_da VARCHAR(100),
	scinf_alimentazione_08_da VARCHAR(100),
	scinf_mobilita_01_da VARCHAR(100),
	scinf_mobilita_02_da VARCHAR(100),
	scinf_mobilita_03_da VARCHAR(100),
	scinf_mobilita_04_da VARCHAR(100),
	scinf_mobilita_05_da VARCHAR(100),
	scinf_educazione_01_da VARCHAR(100),
	scinf_educazione_02_da VARCHAR(100),
	scinf_educazione_03_da VARCHAR(100),
	scinf_educazione_04_da VARCHAR(100),
	scinf_educazione_05_da VARCHAR(100),
	scinf_educazione_06_da VARCHAR(100),
	scinf_educazione_07_da VARCHAR(100),
	scinf_educazione_08_da VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_valsoc_ambiente (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	amb_vabcd VARCHAR(100),
	amb_bisogno VARCHAR(100),
	amb_a VARCHAR(100),
	amb_b VARCHAR(100),
	amb_c VARCHAR(100),
	amb_d VARCHAR(100),
	amb_indice_abcd INTEGER,
	amb_carenza VARCHAR(100),
	amb_opposizione VARCHAR(100),
	amb_altro VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_valsoc_persona (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	vabcd0709 VARCHAR(100),
	vabcd1011 VARCHAR(100),
	vabcd1213 VARCHAR(100),
	vabcd1418 VARCHAR(100),
	vabcd1920 VARCHAR(100),
	vabcd2122 VARCHAR(100),
	vabcd2306 VARCHAR(100),
	bisogno0709 VARCHAR(100),
	bisogno1011 VARCHAR(100),
	bisogno1213 VARCHAR(100),
	bisogno1418 VARCHAR(100),
	bisogno1920 VARCHAR(100),
	bisogno2122 VARCHAR(100),
	bisogno2306 VARCHAR(100),
	a0709 VARCHAR(100),
	a1011 VARCHAR(100),
	a1213 VARCHAR(100),
	a1418 VARCHAR(100),
	a1920 VARCHAR(100),
	a2122 VARCHAR(100),
	a2306 VARCHAR(100),
	b0709 VARCHAR(100),
	b1011 VARCHAR(100),
	b1213 VARCHAR(100),
	b1418 VARCHAR(100),
	b1920 VARCHAR(100),
	b2122 VARCHAR(100),
	b2306 VARCHAR(100),
	c0709 VARCHAR(100),
	c1011 VARCHAR(100),
	c1213 VARCHAR(100),
	c1418 VARCHAR(100),
	c1920 VARCHAR(100),
	c2122 VARCHAR(100),
	c2306 VARCHAR(100),
	d0709 VARCHAR(100),
	d1011 VARCHAR(100),
	d1213 VARCHAR(100),
	d1418 VARCHAR(100),
	d1920 VARCHAR(100),
	d2122 VARCHAR(100),
	d2306 VARCHAR(100),
	indice_abcd INTEGER,
	indice_abcd_double NUMBER(10,2),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_valsoc_relazioni (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	rel_vabcd VARCHAR(100),
	rel_bisogno VARCHAR(100),
	rel_a VARCHAR(100),
	rel_b VARCHAR(100),
	rel_c VARCHAR(100),
	rel_d VARCHAR(100),
	rel_indice_abcd INTEGER,
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_valsoc_storia (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	punt_reteAssistenziale INTEGER,
	punt_sitEconomicaBase INTEGER,
	punt_condAbitativa INTEGER,
	punt_totale_iaca INTEGER,
	punt_reteAssistenzialeFamiliare INTEGER,
	punt_condAbitativa2 INTEGER,
	punt_totale_iacad INTEGER,
	punt_curaPersona INTEGER,
	punt_curaAmbienteVita INTEGER,
	punt_relazioniSocializzazione INTEGER,
	punt_cbi INTEGER,
	consapevolezza VARCHAR(100),
	collaborazione VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_bronco (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_coma (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	punteggio INTEGER,
	nomevar VARCHAR(100),
	occhi_1 VARCHAR(100),
	occhi_2 VARCHAR(100),
	occhi_3 VARCHAR(100),
	occhi_4 VARCHAR(100),
	verbale_1 VARCHAR(100),
	verbale_2 VARCHAR(100),
	verbale_3 VARCHAR(100),
	verbale_4 VARCHAR(100),
	verbale_5 VARCHAR(100),
	motoria_1 VARCHAR(100),
	motoria_2 VARCHAR(100),
	motoria_3 VARCHAR(100),
	motoria_4 VARCHAR(100),
	motoria_5 VARCHAR(100),
	motoria_6 VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_dolore (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	sede VARCHAR(100),
	viscerale VARCHAR(100),
	somatico VARCHAR(100),
	neuropatico VARCHAR(100),
	incidente VARCHAR(100),
	btp VARCHAR(100),
	cancro VARCHAR(100),
	no_cancro VARCHAR(100),
	tumore VARCHAR(100),
	patologia VARCHAR(100),
	metastasi VARCHAR(100),
	dolore_1 VARCHAR(100),
	dolore_2 VARCHAR(100),
	dolore_3 VARCHAR(100),
	dolore_4 VARCHAR(100),
	nessuno VARCHAR(100),
	lieve VARCHAR(100),
	severo VARCHAR(100),
	atroce VARCHAR(100),
	movimento_1 VARCHAR(100),
	movimento_2 VARCHAR(100),
	movimento_3 VARCHAR(100),
	movimento_4 VARCHAR(100),
	movimento_5 VARCHAR(100),
	movimento_altro VARCHAR(100),
	movimento_nessuno VARCHAR(100),
	movimento_lieve VARCHAR(100),
	movimento_severo VARCHAR(100),
	movimento_atroce VARCHAR(100),
	basale_farmaco_1 VARCHAR(100),
	basale_ora_1_nascosto VARCHAR(200),
	basale_farmaco_2 VARCHAR(100),
	basale_ora_2_nascosto VARCHAR(200),
	basale_farmaco_3 VARCHAR(100),
	basale_ora_3_nascosto VARCHAR(200),
	basale_farmaco_4 VARCHAR(100),
	basale_ora_4_nascosto VARCHAR(200),
	bisogno_farmaco_1 VARCHAR(100),
	bisogno_ora_1 VARCHAR(100),
	bisogno_farmaco_2 VARCHAR(100),
	bisogno_ora_2 VARCHAR(100),
	bisogno_farmaco_3 VARCHAR(100),
	bisogno_ora_3 VARCHAR(100),
	bisogno_farmaco_4 VARCHAR(100),
	bisogno_ora_4 VARCHAR(100),
	nausea_continua VARCHAR(100),
	nausea_intermit VARCHAR(100),
	nausea_lieve VARCHAR(100),
	nausea_media VARCHAR(100),
	nausea_grave VARCHAR(100),
	vomito_continua VARCHAR(100),
	vomito_intermit VARCHAR(100),
	vomito_lieve VARCHAR(100),
	vomito_media VARCHAR(100),
	vomito_grave VARCHAR(100),
	sonno_leggera VARCHAR(100),
	sonno_media VARCHAR(100),
	sonno_profonda VARCHAR(100),
	stipsi_lieve VARCHAR(100),
	stipsi_media VARCHAR(100),
	stipsi_ostinata VARCHAR(100),
	comportamentali VARCHAR(100),
	cognitivi VARCHAR(100),
	qualita_buona VARCHAR(100),
	qualita_mediocre VARCHAR(100),
	qualita_scadente VARCHAR(100),
	inizio_terapia VARCHAR(100),
	dose_iniziale VARCHAR(100),
	incrementi VARCHAR(100),
	altri_farmaci VARCHAR(100),
	note VARCHAR(2000),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_must (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	imc_1 VARCHAR(100),
	imc_2 VARCHAR(100),
	imc_3 VARCHAR(100),
	peso_1 VARCHAR(100),
	peso_2 VARCHAR(100),
	peso_3 VARCHAR(100),
	malattia VARCHAR(100),
	punteggio INTEGER,
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_nrs (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	nrs_tipo VARCHAR(100),
	nrs_intensita VARCHAR(100),
	nrs_intervento VARCHAR(100),
	nrs_intensita_dopo VARCHAR(100),
	nrs_esito VARCHAR(100),
	nrs_data_test DATE,
	nrs_nome VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_pap (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	pap_dispnea VARCHAR(100),
	pap_anoressia VARCHAR(100),
	pap_karnofsky VARCHAR(100),
	pap_previsione VARCHAR(100),
	pap_score_totale NUMBER(10,2),
	pap_globuli VARCHAR(100),
	pap_linfociti VARCHAR(100),
	pap_gruppo VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_sedaz (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	sed_farmaco1 VARCHAR(100),
	sed_da1_nascosto VARCHAR(200),
	sed_a1_nascosto VARCHAR(200),
	sed_ev1 VARCHAR(100),
	sed_sc1 VARCHAR(100),
	sed_farmaco2 VARCHAR(100),
	sed_da2_nascosto VARCHAR(200),
	sed_a2_nascosto VARCHAR(200),
	sed_ev2 VARCHAR(100),
	sed_sc2 VARCHAR(100),
	sed_farmaco3 VARCHAR(100),
	sed_da3_nascosto VARCHAR(200),
	sed_a3_nascosto VARCHAR(200),
	sed_ev3 VARCHAR(100),
	sed_sc3 VARCHAR(100),
	sed_ev_cont VARCHAR(100),
	sed_sc_cont VARCHAR(100),
	sed_da_cont_nascosto VARCHAR(200),
	sed_a_cont_nascosto VARCHAR(200),
	sed_farmcont1 VARCHAR(100),
	sed_farmcont2 VARCHAR(100),
	sed_farmcont3 VARCHAR(100),
	sed_paziente VARCHAR(100),
	sed_equipe VARCHAR(100),
	sed_caregiver VARCHAR(100),
	sed_legale VARCHAR(100),
	note VARCHAR(2000),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_stas (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	stas01 VARCHAR(100),
	stas02 VARCHAR(100),
	stas03 VARCHAR(100),
	stas04 VARCHAR(100),
	stas05 VARCHAR(100),
	stas06 VARCHAR(100),
	stas07 VARCHAR(100),
	stas08 VARCHAR(100),
	stas09 VARCHAR(100),
	stas10 VARCHAR(100),
	stas11 VARCHAR(100),
	stas12 VARCHAR(100),
	stas13 VARCHAR(100),
	stas14 VARCHAR(100),
	stas15 VARCHAR(100),
	stas16 VARCHAR(100),
	stas17 VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_tiq (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	tiq_dolore VARCHAR(100),
	tiq_nausea VARCHAR(100),
	tiq_malditesta VARCHAR(100),
	tiq_vomito VARCHAR(100),
	tiq_insonnia VARCHAR(100),
	tiq_stomaco VARCHAR(100),
	tiq_dormire VARCHAR(100),
	tiq_digerire VARCHAR(100),
	tiq_sonnolenza VARCHAR(100),
	tiq_diarrea VARCHAR(100),
	tiq_vertigini VARCHAR(100),
	tiq_stitichezza VARCHAR(100),
	tiq_tremori VARCHAR(100),
	tiq_singhiozzo VARCHAR(100),
	tiq_confusione VARCHAR(100),
	tiq_tosse VARCHAR(100),
	tiq_debolezza VARCHAR(100),
	tiq_respirare VARCHAR(100),
	tiq_stanchezza VARCHAR(100),
	tiq_sudorazione VARCHAR(100),
	tiq_appetito VARCHAR(100),
	tiq_prurito VARCHAR(100),
	tiq_bocca VARCHAR(100),
	tiq_altro VARCHAR(100),
	tiq_inghiottire VARCHAR(100),
	tiq_male VARCHAR(100),
	tiq_difficolta_lavoro VARCHAR(100),
	tiq_difficolta_libero VARCHAR(100),
	tiq_aiuto VARCHAR(100),
	tiq_depresso VARCHAR(100),
	tiq_ansioso VARCHAR(100),
	tiq_nervoso VARCHAR(100),
	tiq_insicuro VARCHAR(100),
	tiq_concentrazione VARCHAR(100),
	tiq_distrarsi VARCHAR(100),
	tiq_famiglia VARCHAR(100),
	tiq_isolato VARCHAR(100),
	tiq_totale INTEGER,
	tiq_nome VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE scl_valutazione (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	n_contatto INTEGER,
	pat_prev VARCHAR(100),
	pat_conco VARCHAR(100),
	siad_pat_prev VARCHAR(100),
	siad_pat_conco VARCHAR(100),
	siad_des_patprev VARCHAR(100),
	siad_des_patconco VARCHAR(100),
	siad_cbx_autonomia VARCHAR(100),
	siad_cbx_mobilita VARCHAR(100),
	siad_cbx_supp_sociale VARCHAR(100),
	valutazione VARCHAR(100),
	PRIMARY KEY (n_cartella, data)
);

CREATE TABLE sc_valsoc_adeamb (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	pr_data DATE,
	assresp VARCHAR(100),
	rete_parziale VARCHAR(100),
	rete_parz_nonvalut VARCHAR(100),
	rete_totale INTEGER,
	rete_nonvalut VARCHAR(100),
	valeco_assistito VARCHAR(100),
	valeco_coniuge VARCHAR(100),
	valeco_figli VARCHAR(100),
	valeco_conviventi VARCHAR(100),
	valeco_benefici VARCHAR(100),
	valeco_altriimm VARCHAR(100),
	valeco_sitabi VARCHAR(100),
	valeco_spese VARCHAR(100),
	indennita VARCHAR(100),
	valeco_totale INTEGER,
	valeco_nonvalut VARCHAR(100),
	conabi_assistente VARCHAR(100),
	conabi_assistito VARCHAR(100),
	conabi_condigi VARCHAR(100),
	conabi_igienici VARCHAR(100),
	conabi_isolata VARCHAR(100),
	conabi_barriere VARCHAR(100),
	conabi_parziale VARCHAR(100),
	conabi_parz_nonvalut VARCHAR(100),
	conabi_totale INTEGER,
	conabi_nonvalut VARCHAR(100),
	punt_reteAssistenziale INTEGER,
	punt_sitEconomicaBase INTEGER,
	punt_condAbitativa INTEGER,
	punt_reteAssistenzialeFamiliare INTEGER,
	punt_condAbitativa2 INTEGER,
	punteggio_dom INTEGER,
	punteggio INTEGER,
	PRIMARY KEY (n_cartella, data)
);
CREATE TABLE sc_hospice (
	n_cartella INTEGER,
	n_contatto INTEGER,
	hosp_progr INTEGER,
	hosp_data DATE,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	tempo_t INTEGER,
	flg_new_version INTEGER,
	hosp_07 VARCHAR(100),
	hosp_04 VARCHAR(100),
	hosp_05 VARCHAR(100),
	hosp_09 VARCHAR(100),
	hosp_08 VARCHAR(100),
	hosp_02 VARCHAR(100),
	hosp_03 VARCHAR(100),
	hosp_01 VARCHAR(100),
	hosp_10 VARCHAR(100),
	hosp_14 VARCHAR(100),
	hosp_12 VARCHAR(100),
	hosp_11 VARCHAR(100),
	hosp_13 VARCHAR(100),
	hosp_15 VARCHAR(100),
	hosp_probl_01 VARCHAR(100),
	hosp_probl_02 VARCHAR(100),
	hosp_probl_03 VARCHAR(100),
	hosp_probl_04 VARCHAR(100),
	hosp_probl_05 VARCHAR(100),
	hosp_probl_06 VARCHAR(100),
	hosp_probl_07 VARCHAR(100),
	hosp_probl_08 VARCHAR(100),
	hosp_probl_09 VARCHAR(100),
	hosp_probl_10 VARCHAR(100),
	hosp_probl_11 VARCHAR(100),
	hosp_probl_12 VARCHAR(100),
	hosp_totale INTEGER,
	hosp_note VARCHAR(2000),
	hosp_data_test DATE,
	hosp_nome VARCHAR(100),
	PRIMARY KEY (n_cartella, n_contatto, hosp_progr)
);
CREATE TABLE sc_valsoc_rete (
	n_cartella INTEGER,
	data DATE,
	progr INTEGER,
	cognome VARCHAR(100),
	nome VARCHAR(100),
	convivente VARCHAR(100),
	anno_nascita VARCHAR(100),
	parentela VARCHAR(100),
	comres VARCHAR(100),
	telefono VARCHAR(100),
	responsabile VARCHAR(100),
	attuatore VARCHAR(100),
	conflittuale VARCHAR(100),
	problematica VARCHAR(100),
	eta_avanzata VARCHAR(100),
	elevata_distanza VARCHAR(100),
	altre_figure VARCHAR(100),
	note VARCHAR(2000),
	parentela_descr VARCHAR(100),
	convivente_descr VARCHAR(100),
	responsabile_descr VARCHAR(100),
	attuatore_descr VARCHAR(100),
	conflittuale_descr VARCHAR(100),
	problematica_descr VARCHAR(100),
	eta_avanzata_descr VARCHAR(100),
	elevata_distanza_descr VARCHAR(100),
	altre_figure_descr VARCHAR(100),
	PRIMARY KEY (n_cartella, data, progr)
);

-- scales (scala dei bisogni, SVAMA, configurazione delle scale, colonne della valutazione SIAD lette dai flussi)
CREATE TABLE sc_bisogni (
	n_cartella INTEGER,
	data DATE,
	tempo_t INTEGER,
	cod_operatore VARCHAR(100),
	id_skso INTEGER,
	nome VARCHAR(100),
	data_test DATE,
	flg_new_version INTEGER,
	bis_autonomia VARCHAR(100),
	autonomia VARCHAR(100),
	a8 VARCHAR(100) AS (valutazione),
	valutazione VARCHAR(100),
	convalida_uvi VARCHAR(100),
	flag_sent VARCHAR(100),
	progr_sent VARCHAR(100),
	data_sent DATE,
	mod_data DATE,
	operatore_mod VARCHAR(100),
	bisogni_punt INTEGER,
	bisogni_nome VARCHAR(100),
	rischio_assente VARCHAR(100),
	rischio_febbre VARCHAR(100),
	nutr_disfagia_dett VARCHAR(100),
	gastr_incont_dett VARCHAR(100),
	ritmo_alterato_dett VARCHAR(100),
	onco_dolore_dett VARCHAR(100),
	prest_prelievo VARCHAR(100),
	prest_ecg VARCHAR(100),
	prest_telemetria VARCHAR(100),
	prest_trasfusioni VARCHAR(100),
	prest_terapia_ev VARCHAR(100),
	prest_terapia_sotcut VARCHAR(100),
	prest_gestione_cvc VARCHAR(100),
	onco_normale VARCHAR(100),
	onco_term_non_onco VARCHAR(100),
	onco_term_onco VARCHAR(100),
	onco_oncologico VARCHAR(100),
	onco_chemioterapia VARCHAR(100),
	onco_radioterapia VARCHAR(100),
	onco_dolore VARCHAR(100),
	ritmo_alterato VARCHAR(100),
	rischio_presente VARCHAR(100),
	comp_normale VARCHAR(100),
	comp_dist_cogn_moderato VARCHAR(100),
	comp_dist_cogn_grave VARCHAR(100),
	comp_dist_comp VARCHAR(100),
	comp_psico_salute VARCHAR(100),
	cute_normale VARCHAR(100),
	cute_ulcere12 VARCHAR(100),
	cute_ulcere34 VARCHAR(100),
	cute_pressione VARCHAR(100),
	cute_lacerazioni VARCHAR(100),
	cute_altro VARCHAR(100),
	cute_cura VARCHAR(100),
	genuri_normale VARCHAR(100),
	genuri_incont VARCHAR(100),
	genuri_cateterismo VARCHAR(100),
	genuri_urostomia VARCHAR(100),
	genuri_ematuria VARCHAR(100),
	genuri_dialisi VARCHAR(100),
	gastr_normale VARCHAR(100),
	gastr_incont VARCHAR(100),
	gastr_vomito VARCHAR(100),
	gastr_sang VARCHAR(100),
	gastr_stipsi VARCHAR(100),
	nutr_normale VARCHAR(100),
	nutr_dimagrimento VARCHAR(100),
	nutr_disidratazione VARCHAR(100),
	nutr_disfagia VARCHAR(100),
	resp_normale VARCHAR(100),
	resp_tosse_secr VARCHAR(100),
	resp_ossigenoterapia VARCHAR(2000),
	resp_ventiloterapia VARCHAR(100),
	resp_tracheostomia VARCHAR(100),
	riab_nessuna VARCHAR(100),
	riab_neurologica VARCHAR(100),
	riab_afasia VARCHAR(100),
	riab_ortopedica VARCHAR(100),
	riab_mantenimento VARCHAR(100),
	stato_vegetativo VARCHAR(100),
	i1u VARCHAR(100),
	i1r VARCHAR(100),
	i1i VARCHAR(100),
	i1f VARCHAR(100),
	i1e VARCHAR(100),
	a13b VARCHAR(100),
	a13a VARCHAR(100),
	a13c VARCHAR(100),
	a12 VARCHAR(100),
	a14 VARCHAR(100),
	rug_hc_g1a VARCHAR(100),
	rug_hc_g1d VARCHAR(100),
	rug_hc_g1e VARCHAR(100),
	rug_hc_g2g VARCHAR(100),
	rug_hc_g2h VARCHAR(100),
	rug_hc_g2i VARCHAR(100),
	rug_hc_g2j VARCHAR(100),
	rug_hc_l7 VARCHAR(100),
	siad_cbx_mobilita VARCHAR(100),
	siad_cbx_autonomia VARCHAR(100),
	siad_cbx_supervisione VARCHAR(100),
	siad_cbx_assistenza_IADL VARCHAR(100),
	siad_cbx_assistenza_ADL VARCHAR(100),
	siad_cbx_educ_terapeutica VARCHAR(100),
	siad_cbx_caregiver VARCHAR(100),
	rug_hc_j3j VARCHAR(100),
	siad_cbx_riab_neurologica VARCHAR(100),
	siad_cbx_riab_ortopedica VARCHAR(100),
	siad_cbx_riab_mantenimento VARCHAR(100),
	rug_hc_n2g VARCHAR(100),
	rug_hc_n2h VARCHAR(100),
	rug_hc_n2e VARCHAR(100),
	rug_hc_n2j VARCHAR(100),
	siad_cbx_resp_ossigenoterapia VARCHAR(2000),
	siad_cbx_resp_ventiloterapia VARCHAR(100),
	siad_cbx_resp_tosse_secr VARCHAR(100),
	siad_cbx_resp_tracheotomia VARCHAR(100),
	cbx_nutr_disfagia_dett VARCHAR(100),
	k2a VARCHAR(100),
	k2b VARCHAR(100),
	k3 VARCHAR(100),
	siad_cbx_nutr_alim_assistita VARCHAR(100),
	siad_cbx_nutr_alimentaz_enterale VARCHAR(100),
	siad_cbx_nutr_alimentaz_parentale VARCHAR(100),
	cbx_gastr_incont_dett VARCHAR(100),
	gastr_stomia VARCHAR(100),
	gastr_diarrea VARCHAR(100),
	siad_cbx_gastr_stomia_int VARCHAR(100),
	siad_cbx_gastr_elim_urinaria_int VARCHAR(100),
	j3n VARCHAR(100),
	j3s_int VARCHAR(100),
	genuri_dialisi_peri VARCHAR(100),
	siad_cbx_genuri_catetere VARCHAR(100),
	siad_cbx_genuri_elim_urinaria_uri VARCHAR(100),
	siad_cbx_genuri_stomia_uri VARCHAR(100),
	n2b VARCHAR(100),
	j3s_uri VARCHAR(100),
	far_tratt_spec_altritrattamenti VARCHAR(100),
	l1 VARCHAR(100),
	l4 VARCHAR(100),
	l5 VARCHAR(100),
	n2k VARCHAR(100),
	siad_cbx_cute_ulcere12 VARCHAR(100),
	siad_cbx_cute_ulcere34 VARCHAR(100),
	c1 VARCHAR(100),
	e3a VARCHAR(100),
	e3b VARCHAR(100),
	e3c VARCHAR(100),
	e3d VARCHAR(100),
	e3e VARCHAR(100),
	e3f VARCHAR(100),
	j3h VARCHAR(100),
	j3i VARCHAR(100),
	siad_cbx_comp_dist_comp VARCHAR(100),
	siad_cbx_comp_dist_cogn VARCHAR(100),
	cbx_ritmo_alterato_dett VARCHAR(100),
	siad_cbx_ritmo_alterazione VARCHAR(100),
	j3r VARCHAR(100),
	siad_cbx_rischio_infettivo VARCHAR(100),
	cbx_onco_dolore_dett VARCHAR(100),
	n2a VARCHAR(100),
	n2f VARCHAR(100),
	j7 VARCHAR(100),
	siad_cbx_term_onco VARCHAR(100),
	siad_cbx_term_non_onco VARCHAR(100),
	siad_cbx_term_dolore VARCHAR(100),
	sc_tratt_spec_altritrattamenti VARCHAR(100),
	n2i VARCHAR(100),
	n2d VARCHAR(100),
	siad_cbx_prest_prelievo VARCHAR(100),
	siad_cbx_prest_ecg VARCHAR(100),
	siad_cbx_prest_telemetria VARCHAR(100),
	siad_cbx_prest_trasfusione VARCHAR(100),
	siad_cbx_prest_terapia_sotcut VARCHAR(100),
	siad_cbx_supp_sociale VARCHAR(100),
	rug_iii_hc_rank VARCHAR(100),
	rug_iii_hc VARCHAR(100),
	conferma VARCHAR(10),
	PRIMARY KEY (n_cartella, data)
);
CREATE TABLE sc_bisogni_punt (
	id_bisogno VARCHAR(60) PRIMARY KEY,
	punteggio INTEGER
);
CREATE TABLE sc_bisogni_prest (
	bisogno VARCHAR(60),
	tipocura VARCHAR(10),
	prest_cod VARCHAR(20)
);
CREATE TABLE sc_bisogni_obiettivi (
	bisogno VARCHAR(60),
	livello INTEGER,
	obiettivo VARCHAR(20)
);
CREATE TABLE svama_soc (
	n_cartella INTEGER,
	data_variazione DATE,
	pr_data DATE,
	nome VARCHAR(100),
	tempo_t INTEGER,
	esecutore_test VARCHAR(100),
	data_test DATE,
	id_skso INTEGER,
	soc_abit_godim VARCHAR(100),
	soc_abit_disloc VARCHAR(100),
	soc_abit_barriere VARCHAR(100),
	soc_abit_giudizio VARCHAR(100),
	soc_econ_risparmi VARCHAR(100),
	soc_econ_familiari VARCHAR(100),
	soc_econ_comune VARCHAR(100),
	soc_statociv VARCHAR(100),
	soc_istruzione VARCHAR(100),
	soc_pensione VARCHAR(100),
	soc_accomp VARCHAR(100),
	soc_motivo_dom VARCHAR(100),
	soc_segnalante VARCHAR(100),
	soc_tipo_domanda VARCHAR(100),
	tipo_assistente VARCHAR(100),
	lontananza VARCHAR(100),
	altro VARCHAR(100),
	abita_presso VARCHAR(100),
	soc_rifer_cognome VARCHAR(100),
	soc_rifer_indir VARCHAR(100),
	provincia VARCHAR(100),
	soc_rifer_localita VARCHAR(100),
	cognome_apa VARCHAR(100),
	nome_apa VARCHAR(100),
	indirizzo_apa VARCHAR(100),
	provincia_apa VARCHAR(100),
	id_comune VARCHAR(100),
	cod_usl VARCHAR(100),
	cod_usl_apa VARCHAR(100),
	soc_luogo_valutaz VARCHAR(100),
	soc_invalidita VARCHAR(100),
	soc_ultprofes VARCHAR(100),
	soc_pers_inform VARCHAR(100),
	soc_rifer_telefono VARCHAR(100),
	soc_rifer_cell VARCHAR(100),
	soc_abit_sfratto VARCHAR(100),
	soc_abit_piano INTEGER,
	soc_abit_ascens VARCHAR(100),
	soc_abit_note VARCHAR(2000),
	soc_rifer_nome VARCHAR(100),
	soc_data_valutaz DATE,
	soc_econ_note VARCHAR(2000),
	soc_relazione VARCHAR(100),
	note VARCHAR(2000),
	soc_econ_affitto DOUBLE PRECISION,
	soc_econ_reddito DOUBLE PRECISION,
	soc_rifer_parente VARCHAR(100),
	soc_assistente VARCHAR(100),
	PRIMARY KEY (n_cartella, data_variazione)
);
CREATE TABLE svama_ass (
	n_cartella INTEGER,
	data_variazione DATE,
	residenziale VARCHAR(100),
	semiresidenziale VARCHAR(100),
	ass_residenziale VARCHAR(100),
	ass_semiresidenz VARCHAR(100),
	ass_pasti VARCHAR(100),
	ass_telesoccorso VARCHAR(100),
	ass_traspaccomp VARCHAR(100),
	ass_vigilaccore INTEGER,
	ass_vigilaccint INTEGER,
	ass_igieneore INTEGER,
	ass_igieneint INTEGER,
	ass_personaore INTEGER,
	ass_personaint INTEGER,
	PRIMARY KEY (n_cartella, data_variazione)
);
CREATE TABLE svama_vcf (
	n_cartella INTEGER,
	data_variazione DATE,
	grado_parentela2 VARCHAR(100),
	vcf_data_valutaz DATE,
	vcf_luogo_valutaz VARCHAR(100),
	vcf_cogn_domanda1 VARCHAR(100),
	vcf_cogn_domanda2 VARCHAR(100),
	vcf_cogn_domanda3 VARCHAR(100),
	vcf_cogn_domanda4 VARCHAR(100),
	vcf_cogn_domanda5 VARCHAR(100),
	vcf_cogn_domanda6 VARCHAR(100),
	vcf_cogn_domanda7 VARCHAR(100),
	vcf_cogn_domanda8 VARCHAR(100),
	vcf_cogn_domanda9 VARCHAR(100),
	vcf_cogn_domanda10 VARCHAR(100),
	vcf_punt_calcolato INTEGER,
	vcf_punt_assegnato INTEGER,
	vcf_prob_comportam VARCHAR(100),
	vcf_prob_psicoger VARCHAR(100),
	vcf_alimentazione INTEGER,
	vcf_bagno INTEGER,
	vcf_igiene INTEGER,
	vcf_abbigliamento INTEGER,
	vcf_cont_intest INTEGER,
	vcf_cont_urinaria INTEGER,
	vcf_gabinetto INTEGER,
	vcf_trasferimenti INTEGER,
	vcf_carrozzina INTEGER,
	vcf_deambulazione INTEGER,
	vcf_scale INTEGER,
	vcf_tot_funzionale INTEGER,
	vcf_tot_mobilita INTEGER,
	vcf_decubito_cond INTEGER,
	vcf_decubito_ment INTEGER,
	vcf_decubito_attiv INTEGER,
	vcf_decubito_mobil INTEGER,
	vcf_decubito_incont INTEGER,
	vcf_decubito_piaghe INTEGER,
	vcf_tot_decubito INTEGER,
	vcf_decubito_nota VARCHAR(2000),
	PRIMARY KEY (n_cartella, data_variazione)
);
CREATE TABLE svama_san (
	n_cartella INTEGER,
	data_variazione DATE,
	san_data_valutaz DATE,
	san_luogo_valutaz VARCHAR(100),
	san_diagnosi INTEGER,
	san_anamnesi VARCHAR(2000),
	san_trattamenti VARCHAR(100),
	san_diabete VARCHAR(100),
	san_cardio VARCHAR(100),
	san_cirrosi VARCHAR(100),
	san_tracheotomia VARCHAR(100),
	san_ossigeno VARCHAR(100),
	san_sondino VARCHAR(100),
	san_catetere_ven VARCHAR(100),
	san_catetere_vesci VARCHAR(100),
	san_ano_uretere VARCHAR(100),
	san_nefrotomia VARCHAR(100),
	san_ulcere VARCHAR(100),
	san_tot_inferm INTEGER,
	san_lingua_compren VARCHAR(100),
	san_lingua_produz VARCHAR(100),
	san_udito VARCHAR(100),
	san_vista VARCHAR(100),
	san_patologia1 VARCHAR(100),
	san_patologia2 VARCHAR(100),
	san_patologia3 VARCHAR(100),
	PRIMARY KEY (n_cartella, data_variazione)
);
CREATE TABLE svama_uod (
	n_cartella INTEGER,
	data_variazione DATE,
	uod_val_sanitaria INTEGER,
	uod_tot_vcf INTEGER,
	uod_potenziale INTEGER,
	uod_recupero INTEGER,
	uod_tot_inferiabil INTEGER,
	uod_cogn VARCHAR(100),
	valore_VCOG INTEGER,
	valore_VCOG1 INTEGER,
	uod_pcog VARCHAR(100),
	uod_mobilita VARCHAR(100),
	valore_VMOB INTEGER,
	uod_funz VARCHAR(100),
	valore_VADL INTEGER,
	uod_assan VARCHAR(100),
	valore_VSAN INTEGER,
	uod_srs VARCHAR(100),
	valore_VSOC INTEGER,
	uod_profilo INTEGER,
	valore_PROF INTEGER,
	uod_psoc INTEGER,
	uod_distretto VARCHAR(100),
	uod_responsa VARCHAR(100),
	uod_problemi VARCHAR(2000),
	uod_decisioni VARCHAR(2000),
	uod_progass INTEGER,
	uod_srs_totale INTEGER,
	uod_srs_pasti VARCHAR(100),
	uod_srs_puliz_casa VARCHAR(100),
	uod_srs_lavanderia VARCHAR(100),
	uod_srs_acquisti VARCHAR(100),
	uod_srs_alimentaz VARCHAR(100),
	uod_srs_bagno VARCHAR(100),
	uod_srs_toeletta VARCHAR(100),
	uod_srs_abbigliam VARCHAR(100),
	uod_srs_usowc VARCHAR(100),
	uod_srs_medicinali VARCHAR(100),
	uod_srs_trasfer VARCHAR(100),
	uod_srs_deambulaz VARCHAR(100),
	uod_srs_denaro VARCHAR(100),
	uod_srs_sostegno VARCHAR(100),
	uod_srs_diurna VARCHAR(100),
	uod_srs_notturna VARCHAR(100),
	PRIMARY KEY (n_cartella, data_variazione)
);
CREATE TABLE svama_rsa (
	n_cartella INTEGER,
	data_variazione DATE,
	rsa_distretto VARCHAR(100),
	rsa_vcog INTEGER,
	rsa_vmob INTEGER,
	rsa_vadl INTEGER,
	rsa_vsan INTEGER,
	rsa_pcog VARCHAR(100),
	rsa_totsan DOUBLE PRECISION,
	rsa_econ VARCHAR(100),
	rsa_soc INTEGER,
	rsa_totsoc DOUBLE PRECISION,
	rsa_alternative VARCHAR(2000),
	rsa_urgenza VARCHAR(100),
	rsa_totalt DOUBLE PRECISION,
	rsa_totgen DOUBLE PRECISION,
	PRIMARY KEY (n_cartella, data_variazione)
);
CREATE TABLE svama_fam (
	n_cartella INTEGER,
	data_variazione DATE,
	fam_progr INTEGER,
	fam_tipo VARCHAR(100),
	fam_tipo_descr VARCHAR(100),
	fam_cognomenome VARCHAR(100),
	fam_eta INTEGER,
	fam_parentela VARCHAR(100),
	fam_indirizzo VARCHAR(100),
	fam_telefono VARCHAR(100),
	fam_profess VARCHAR(100),
	fam_lontananza VARCHAR(100),
	fam_attiv_att INTEGER,
	fam_attiv_fut INTEGER,
	fam_adl_att VARCHAR(100),
	fam_adl_fut VARCHAR(100),
	fam_iadl_att VARCHAR(100),
	fam_iadl_fut VARCHAR(100),
	fam_superv_att VARCHAR(100),
	fam_superv_fut VARCHAR(100),
	PRIMARY KEY (n_cartella, data_variazione, fam_progr)
);
CREATE TABLE tab_schede (
	id_scheda INTEGER PRIMARY KEY,
	descrizione VARCHAR(100),
	tabella VARCHAR(40),
	campo_data VARCHAR(40),
	campo_nome VARCHAR(40),
	campo_punteggio VARCHAR(40),
	fl_punteggio VARCHAR(1),
	classe VARCHAR(80),
	fl_attivo VARCHAR(1)
);
CREATE TABLE tab_schede_cont (
	id_scheda INTEGER,
	sc_tipo_op VARCHAR(10),
	PRIMARY KEY (id_scheda, sc_tipo_op)
);
ALTER TABLE scl_valutazione ADD COLUMN autonomia VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN mobilita VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN cognitivi VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN comportamento VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN supp_sociale VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN rischio_infettivo VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN livello VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN drenaggio VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN ossigeno_terapia VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN ventiloterapia VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN tracheotomia VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN alim_assistita VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN alim_enterale VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN alim_parentale VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN stomia VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN elim_urinaria VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN sonno_veglia VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN educ_terap VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN ulcere12g VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN ulcere34g VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN prelievi_venosi VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN ecg VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN telemetria VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN ter_sottocut VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN catetere VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN trasfusioni VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN dolore VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN terminale_onc VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN terminale_nononc VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN neurologico VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN ortopedico VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN mantenimento VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN supervisione VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN ass_iadl VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN ass_adl VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN care_giver VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN operatore_mod VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN mod_data DATE;
ALTER TABLE scl_valutazione ADD COLUMN elim_urinaria_int VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN elim_urinaria_uri VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN stomia_int VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN stomia_uri VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN codice_evento VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN tratt_spec_altritrattamenti VARCHAR(100);
ALTER TABLE scl_valutazione ADD COLUMN jisas_lastuid VARCHAR(100);

-- scales (commissioni UVM, tipi di utenza, autorizzazioni MMG, sospensioni e proroghe della scheda SO)
CREATE TABLE comuvm (
	cm_cod_comm INTEGER PRIMARY KEY,
	cm_descr VARCHAR(100),
	cm_giorno VARCHAR(2),
	cod_zona VARCHAR(10),
	cod_distretto_uvm VARCHAR(10),
	presidio_pas VARCHAR(10)
);
CREATE TABLE tiputes (
	codice VARCHAR(10) PRIMARY KEY,
	descrizione VARCHAR(100)
);
CREATE TABLE skmmg_adi (
	n_cartella INTEGER,
	id_skso INTEGER,
	progr INTEGER,
	data_inizio DATE,
	data_fine DATE,
	cod_medico VARCHAR(20),
	PRIMARY KEY (n_cartella, id_skso, progr)
);
CREATE TABLE skmmg_adr (
	n_cartella INTEGER,
	id_skso INTEGER,
	progr INTEGER,
	data_inizio DATE,
	data_fine DATE,
	cod_medico VARCHAR(20),
	PRIMARY KEY (n_cartella, id_skso, progr)
);
CREATE TABLE skmmg_adp (
	n_cartella INTEGER,
	id_skso INTEGER,
	progr INTEGER,
	data_inizio DATE,
	data_fine DATE,
	cod_medico VARCHAR(20),
	PRIMARY KEY (n_cartella, id_skso, progr)
);
CREATE TABLE rm_skso_sospensioni (
	n_cartella INTEGER,
	id_skso INTEGER,
	id_sospensione INTEGER,
	dt_sospensione_inizio DATE,
	dt_sospensione_fine DATE,
	motivo VARCHAR(10),
	tipo_evento VARCHAR(2),
	flag_sent VARCHAR(1),
	flag_concl_sent VARCHAR(1),
	PRIMARY KEY (n_cartella, id_skso, id_sospensione)
);
CREATE TABLE rm_skso_proroghe (
	n_cartella INTEGER,
	id_skso INTEGER,
	id_proroga INTEGER,
	dt_proroga_inizio DATE,
	dt_proroga_fine DATE,
	motivo VARCHAR(10),
	PRIMARY KEY (n_cartella, id_skso, id_proroga)
);
-- cartella (CartellaBaseEJB, DiarioEJB)
CREATE TABLE cartella (
	n_cartella NUMBER(10) NOT NULL PRIMARY KEY,
	cognome VARCHAR2(60),
	nome VARCHAR2(60),
	sesso VARCHAR2(1),
	data_nasc DATE,
	cod_com_nasc VARCHAR2(6),
	cittadinanza VARCHAR2(3),
	cod_fisc VARCHAR2(16),
	cod_reg VARCHAR2(3),
	cod_usl VARCHAR2(20),
	idregionale VARCHAR2(30),
	data_apertura DATE,
	data_chiusura DATE,
	motivo_chiusura VARCHAR2(2),
	cod_operatore VARCHAR2(30),
	nmax_contatti NUMBER(6)
);
CREATE TABLE zk_rsa_diario (
	n_cartella NUMBER(10) NOT NULL,
	progr_inse NUMBER(10) NOT NULL,
	progr_modi NUMBER(6) NOT NULL,
	n_contatto NUMBER(10),
	key3_opz VARCHAR2(20),
	tipo_operatore VARCHAR2(2),
	data_diario DATE,
	testo VARCHAR2(4000),
	op_inse VARCHAR2(30),
	mecodi_inse VARCHAR2(10),
	data_inse DATE,
	ora_inse VARCHAR2(5),
	op_modi VARCHAR2(30),
	data_modi DATE,
	ora_modi VARCHAR2(5),
	PRIMARY KEY (n_cartella, progr_inse, progr_modi)
);

-- reparti letti da OperatoriEJB (decodifica del reparto dell'operatore) = i reparti ospedalieri
CREATE VIEW reparti AS SELECT codosp, cd_rep, reparto FROM ospedali_reparti;
-- rest (stand-in of the regional HL7 registry, AnagUtils.gestisciEsenzioniAssistito): esenzioni dell'assistito
CREATE TABLE anagra_esenzioni (
	cod_usl VARCHAR2(20) NOT NULL,
	cod_esenzione VARCHAR2(10) NOT NULL,
	data_inizio DATE,
	data_fine DATE,
	PRIMARY KEY (cod_usl, cod_esenzione)
);

-- blob (BLOB dei flussi e dei job): esito delle elaborazioni dei flussi SIAD/FAR/File R per ticket con lo zip
-- prodotto (Flussi*MarcheEJB.insertFile, GestoreFlussi*MarcheEJB), estrazioni effettive registrate
-- (registraEstrazioneEffettiva, Flussi*EstrattiEJB), job batch con i documenti prodotti (JobEJB)
CREATE TABLE flussi_siad_elab (
	ticket VARCHAR2(20) NOT NULL PRIMARY KEY,
	time_elab NUMBER(12),
	esito NUMBER(1),
	tipo_estrazione NUMBER(1),
	zip_file BLOB
);
CREATE TABLE flussi_far_elab (
	ticket VARCHAR2(20) NOT NULL PRIMARY KEY,
	time_elab NUMBER(12),
	esito NUMBER(1),
	tipo_estrazione NUMBER(1),
	zip_file BLOB
);
CREATE TABLE flussi_filer_elab (
	ticket VARCHAR2(20) NOT NULL PRIMARY KEY,
	time_elab NUMBER(12),
	esito NUMBER(1),
	tipo_estrazione NUMBER(1),
	zip_file BLOB
);
CREATE TABLE flussi_siad_db (
	mese NUMBER(2),
	anno NUMBER(4),
	progr NUMBER(10),
	ticket_elab VARCHAR2(20),
	filename VARCHAR2(100),
	data_estrazione DATE,
	cod_operatore VARCHAR2(20),
	zona VARCHAR2(10),
	distretto VARCHAR2(10),
	convalida NUMBER(1)
);
CREATE TABLE flussi_far_db (
	mese NUMBER(2),
	anno NUMBER(4),
	progr NUMBER(10),
	ticket_elab VARCHAR2(20),
	filename VARCHAR2(100),
	data_estrazione DATE,
	cod_operatore VARCHAR2(20),
	zona VARCHAR2(10),
	distretto VARCHAR2(10),
	convalida NUMBER(1)
);
CREATE TABLE flussi_filer_db (
	anno NUMBER(4),
	progr NUMBER(10),
	ticket_elab VARCHAR2(20),
	filename VARCHAR2(100),
	data_estrazione DATE,
	cod_operatore VARCHAR2(20),
	zona VARCHAR2(10),
	distretto VARCHAR2(10),
	convalida NUMBER(1)
);
CREATE TABLE batch_jobs (
	jobid NUMBER(10) NOT NULL PRIMARY KEY,
	jobkey VARCHAR2(40),
	kuser VARCHAR2(30),
	kproc VARCHAR2(20),
	descrizione VARCHAR2(250),
	data_inizio DATE,
	ora_inizio VARCHAR2(8),
	data_fine DATE,
	ora_fine VARCHAR2(8),
	stato NUMBER(2)
);
CREATE TABLE batch_jobs_output (
	jobid NUMBER(10) NOT NULL,
	outid NUMBER(5) NOT NULL,
	descrizione VARCHAR2(250),
	formato VARCHAR2(100),
	documento BLOB,
	PRIMARY KEY (jobid, outid)
);

-- blob (flussi SIAD/FAR): accessi domiciliari e loro prestazioni (FlussiADRSAMarcheEJB), codifica ISTAT ->
-- ISO 3166 delle cittadinanze e titoli di studio con il codice regionale (FlussiFAR/ADRSAMarcheEJB, AggAnagraC)
CREATE TABLE interv (
	int_anno VARCHAR2(4) NOT NULL,
	int_contatore NUMBER(10) NOT NULL,
	int_cartella NUMBER(10),
	int_data_prest DATE,
	int_ambdom VARCHAR2(1),
	int_tipo_oper VARCHAR2(2),
	int_qual_oper VARCHAR2(10),
	flag_sent VARCHAR2(2),
	data_sent DATE,
	progr_sent NUMBER(10),
	PRIMARY KEY (int_anno, int_contatore)
);
CREATE TABLE intpre (
	pre_anno VARCHAR2(4) NOT NULL,
	pre_contatore NUMBER(10) NOT NULL,
	pre_cod_prest VARCHAR2(10) NOT NULL,
	pre_numero NUMBER(5),
	PRIMARY KEY (pre_anno, pre_contatore, pre_cod_prest)
);
CREATE TABLE naz_istat_iso3166 (
	cod_istat VARCHAR2(3) NOT NULL PRIMARY KEY,
	iso3166_a2 VARCHAR2(2)
);
CREATE TABLE titstu (
	codice_ts VARCHAR2(2) NOT NULL PRIMARY KEY,
	descrizione VARCHAR2(60),
	cod_reg VARCHAR2(2)
);

-- copia locale dell'anagrafe assistiti (fassi, FassiEJB), variazioni anagrafiche della
-- cartella (anagra_c, FassiEJB.insert_cartella, Anagra_cEJB), progetto aperto con la cartella, log delle
-- interrogazioni all'anagrafe comunale (getAnagComunale), nucleo familiare (NucleoFamiliareGenericoEJB);
-- progressivo delle cartelle (selectProgressivo "CARTELLA") oltre le cartelle di prova
CREATE TABLE fassi (
	afisc VARCHAR2(16) NOT NULL PRIMARY KEY,
	cognome VARCHAR2(60),
	nome VARCHAR2(60),
	datans DATE,
	comunenas VARCHAR2(6),
	sesso VARCHAR2(1),
	cittadinanza VARCHAR2(3),
	comune_res VARCHAR2(6),
	indirizzo_res VARCHAR2(100),
	cap_res VARCHAR2(5),
	areadis_res VARCHAR2(6),
	comune_dom VARCHAR2(6),
	indirizzo_dom VARCHAR2(100),
	cap_dom VARCHAR2(5),
	areadis_dom VARCHAR2(6),
	codicereg VARCHAR2(20),
	flag VARCHAR2(1),
	cod_medico VARCHAR2(10),
	cod_usl VARCHAR2(20),
	data_decesso DATE,
	motivo_var VARCHAR2(1),
	numtel1 VARCHAR2(30),
	numtel2 VARCHAR2(30),
	dt_scelta_medico DATE,
	patient_id VARCHAR2(30)
);
CREATE TABLE anagra_c (
	n_cartella NUMBER(10) NOT NULL,
	data_variazione DATE NOT NULL,
	indirizzo VARCHAR2(100),
	citta VARCHAR2(6),
	cap VARCHAR2(5),
	prov VARCHAR2(2),
	regione VARCHAR2(3),
	usl VARCHAR2(20),
	areadis VARCHAR2(6),
	dom_indiriz VARCHAR2(100),
	dom_citta VARCHAR2(6),
	dom_prov VARCHAR2(2),
	dom_areadis VARCHAR2(6),
	comune_rep VARCHAR2(6),
	indirizzo_rep VARCHAR2(100),
	areadis_rep VARCHAR2(6),
	cod_med VARCHAR2(10),
	data_medico DATE,
	cod_esenzione VARCHAR2(10),
	telefono1 VARCHAR2(30),
	telefono2 VARCHAR2(30),
	PRIMARY KEY (n_cartella, data_variazione)
);
CREATE TABLE progetto (
	n_cartella NUMBER(10) NOT NULL,
	pr_data DATE NOT NULL,
	PRIMARY KEY (n_cartella, pr_data)
);
CREATE TABLE anacom_log (
	zona VARCHAR2(10),
	operatore VARCHAR2(30),
	data DATE,
	ora VARCHAR2(8),
	tipo NUMBER(2),
	ricerca VARCHAR2(200),
	applicativo VARCHAR2(20)
);
CREATE TABLE nucleo_familiare_generico (
	n_cartella NUMBER(10) NOT NULL,
	progressivo NUMBER(6) NOT NULL,
	n_contatto NUMBER(10),
	tipo_applicazione NUMBER(4) NOT NULL,
	tipo_modulo NUMBER(4),
	progressivo_modulo NUMBER(6),
	cognome VARCHAR2(60),
	nome VARCHAR2(60),
	cod_usl VARCHAR2(20),
	n_cartella_par NUMBER(10),
	grado_parentela VARCHAR2(2),
	grado_parentela_altro VARCHAR2(60),
	sesso VARCHAR2(1),
	data_ns DATE,
	numtel1 VARCHAR2(30),
	professione VARCHAR2(2),
	gest_terapia VARCHAR2(1),
	fl_cond VARCHAR2(1),
	id_percorso_par NUMBER(10),
	PRIMARY KEY (n_cartella, progressivo, tipo_applicazione)
);
CREATE SEQUENCE progr_CARTELLA START WITH 100;
-- vso (scheda della segreteria organizzativa): scheda SO e dati MMG della scheda (RMSkSOBaseEJB),
-- prestazioni e obiettivi del PAI, presenti alla commissione UVI/UVM (RMPuaUvmCommissioneBaseEJB),
-- operatori coinvolti (RMSkSOOpCoinvoltiBaseEJB), esiti delle valutazioni UVI, diagnosi dell'assistito
CREATE TABLE rm_skso (
	n_cartella INTEGER NOT NULL,
	id_skso INTEGER NOT NULL,
	pr_data_puac DATE,
	pr_data_puac_orig DATE,
	data_presa_carico_skso DATE,
	pr_protoc_domanda VARCHAR(30),
	pr_data_protoc DATE,
	pr_note VARCHAR(2000),
	pr_data_verbale_uvm DATE,
	pr_num_verbale INTEGER,
	pr_valutazione VARCHAR(2000),
	pr_obiettivo VARCHAR(2000),
	pr_piano_terapeutico VARCHAR(2000),
	pr_revisione VARCHAR(2),
	pr_data_revisione DATE,
	pr_data_chiusura DATE,
	pr_motivo_chiusura VARCHAR(10),
	pr_note_chiusura VARCHAR(2000),
	tipo_ute VARCHAR(10),
	caregiver_nome VARCHAR(60),
	caregiver_cognome VARCHAR(60),
	caregiver_telefono VARCHAR(30),
	caregiver_grado_parentela VARCHAR(10),
	cod_case_manager VARCHAR(30),
	dt_presa_carico_livello DATE,
	presa_carico_livello VARCHAR(10),
	cod_distretto_verbale VARCHAR(10),
	cod_zona_verbale VARCHAR(10),
	cod_presidio VARCHAR(10),
	case_manager_mmg VARCHAR(1),
	pv_tp_operatore VARCHAR(10),
	pv_cod_operatore VARCHAR(30),
	pv_dt_visita DATE,
	cod_commis_uvm VARCHAR(10),
	vista_da_so VARCHAR(1),
	jisas_lastuid VARCHAR(30),
	jdbinterf_version INTEGER,
	jdbinterf_lastcng VARCHAR(30),
	frequenza INTEGER,
	ispianocongelato VARCHAR(1),
	flag_sent VARCHAR(1),
	data_sent DATE,
	flag_concl_sent VARCHAR(1),
	data_concl_sent DATE,
	progr_sent INTEGER,
	progr_concl_sent INTEGER,
	id_scheda_pht2 INTEGER,
	id_progressivo_pua INTEGER,
	PRIMARY KEY (n_cartella, id_skso)
);
CREATE TABLE rm_skso_mmg (
	n_cartella INTEGER NOT NULL,
	id_skso INTEGER NOT NULL,
	id_rich INTEGER,
	stato VARCHAR(2),
	richiedente VARCHAR(10),
	cod_med VARCHAR(20),
	tipocura VARCHAR(2),
	data_richiesta DATE,
	data_inizio DATE,
	data_fine DATE,
	ski_anamnesi_1 VARCHAR(2000),
	ski_anamnesi_2 VARCHAR(2000),
	fase_terminale VARCHAR(1),
	neuro_degen VARCHAR(1),
	croniche_avanzate VARCHAR(1),
	bisogni_sanitari VARCHAR(2000),
	autosufficienza VARCHAR(10),
	flag_autosuff VARCHAR(1),
	flag_deamb VARCHAR(1),
	deamb_tipo VARCHAR(10),
	flag_trasporto VARCHAR(1),
	flag_non_auto VARCHAR(1),
	flag_piano_alto VARCHAR(1),
	flag_traporto_altro VARCHAR(1),
	trasporto_altro VARCHAR(200),
	flag_gravi_pat VARCHAR(1),
	gravi_patologie VARCHAR(2000),
	stato_civile VARCHAR(10),
	num_fam INTEGER,
	badante VARCHAR(10),
	conviventi VARCHAR(10),
	sitfam VARCHAR(2),
	sitfam_idonea_tipo VARCHAR(2),
	sitfam_parz_tipo VARCHAR(2),
	sitfam_non_ido_tipo VARCHAR(2),
	flag_ind_conoscitiva VARCHAR(1),
	flag_ass_dom VARCHAR(1),
	flag_ass_ab VARCHAR(1),
	flag_ass_soc VARCHAR(1),
	flag_ass_eco VARCHAR(1),
	cod_distretto VARCHAR(10),
	cod_zona VARCHAR(10),
	medico_altro_desc VARCHAR(200),
	pr_motivo VARCHAR(10),
	tipo_ute VARCHAR(10),
	pr_mmg_data_richiesta DATE,
	num_protocollo VARCHAR(30),
	note VARCHAR(2000),
	accessi_mmg INTEGER,
	adp VARCHAR(1),
	ard VARCHAR(1),
	aid VARCHAR(1),
	vsd VARCHAR(1),
	b2 VARCHAR(10),
	b3 VARCHAR(10),
	b4a VARCHAR(1),
	b4b VARCHAR(1),
	b4c VARCHAR(1),
	b4d VARCHAR(1),
	b4e VARCHAR(1),
	tit_studio VARCHAR(10),
	ric_richiedente VARCHAR(10),
	strut_provenienza VARCHAR(10),
	mot_richiesta VARCHAR(10),
	diagnostiche VARCHAR(2000),
	terapie VARCHAR(2000),
	tao VARCHAR(1),
	cognome_caregiver VARCHAR(60),
	nome_caregiver VARCHAR(60),
	telefono_caregiver VARCHAR(30),
	PRIMARY KEY (n_cartella, id_skso)
);
CREATE TABLE pai (
	n_cartella VARCHAR(10) NOT NULL,
	id_skso INTEGER NOT NULL,
	prest_cod VARCHAR(20) NOT NULL,
	tipocura INTEGER,
	pai_quantita INTEGER,
	pai_freq VARCHAR(10),
	pai_cod_operatore VARCHAR(30),
	pai_data_inizio DATE,
	pai_data_fine DATE,
	pianificazione VARCHAR(200),
	selezionato VARCHAR(1),
	PRIMARY KEY (n_cartella, id_skso, prest_cod)
);
CREATE TABLE obiettivi_pai (
	n_cartella VARCHAR(10) NOT NULL,
	id_skso INTEGER NOT NULL,
	livello VARCHAR(4) NOT NULL,
	obiettivo VARCHAR(10) NOT NULL,
	obiettivo_desc VARCHAR(400),
	selezionato VARCHAR(1),
	data_verifica DATE,
	esito VARCHAR(2),
	PRIMARY KEY (n_cartella, id_skso, livello, obiettivo)
);
CREATE TABLE rm_puauvm_commissione (
	n_cartella INTEGER NOT NULL,
	id_skso INTEGER NOT NULL,
	pr_presenza INTEGER NOT NULL,
	pr_tipo VARCHAR(10),
	pr_operatore VARCHAR(30),
	pr_operatore_cognome VARCHAR(60),
	pr_operatore_nome VARCHAR(60),
	pr_partecipa VARCHAR(1),
	pr_responsabile VARCHAR(1),
	PRIMARY KEY (n_cartella, id_skso, pr_presenza)
);
CREATE TABLE rm_skso_op_coinvolti (
	n_cartella INTEGER NOT NULL,
	id_skso INTEGER NOT NULL,
	tipo_operatore VARCHAR(10) NOT NULL,
	cod_operatore VARCHAR(30),
	cod_operatore_pc VARCHAR(30),
	cod_distretto VARCHAR(10),
	extra VARCHAR(1),
	no_alert VARCHAR(1),
	PRIMARY KEY (n_cartella, id_skso, tipo_operatore)
);
CREATE TABLE rm_esiti_valutazioni_uvi (
	n_cartella INTEGER NOT NULL,
	id_skso INTEGER NOT NULL,
	id_esito_valutazione INTEGER NOT NULL,
	dt_valutazione DATE,
	dt_prossima_valutazione DATE,
	esito VARCHAR(10),
	note VARCHAR(2000),
	PRIMARY KEY (n_cartella, id_skso, id_esito_valutazione)
);
CREATE TABLE diagnosi (
	n_cartella INTEGER NOT NULL,
	data_diag DATE NOT NULL,
	diag1 VARCHAR(10),
	diag2 VARCHAR(10),
	diag3 VARCHAR(10),
	diag4 VARCHAR(10),
	diag5 VARCHAR(10),
	PRIMARY KEY (n_cartella, data_diag)
);

-- istituti con tipologie/moduli, posti letto per giorno della settimana, tariffe
-- (IstitutiEJB, RsaPreferenzeEJB, GestPostiIst); richieste RSA, preferenze di struttura e prenotazioni
-- d'ingresso della scheda SO (RsaPreferenzeEJB, IngressoStruttureSOEJB, GestListaRsaEJB); ricoveri e
-- proroghe (RsaRicEJB); terapie e somministrazioni (RsaTerapiaEJB, RsaSomministrazioneEJB); viste dei
-- moduli organizzativi lette da RsaRicEJB e delle ubicazioni (distretti) lette dalla graduatoria
CREATE TABLE istituti (
	ist_codice VARCHAR2(10) NOT NULL PRIMARY KEY,
	st_nome VARCHAR2(100),
	st_indir VARCHAR2(100),
	st_comu VARCHAR2(6),
	st_cap VARCHAR2(5),
	st_telef VARCHAR2(30),
	st_tipoges VARCHAR2(2),
	st_partiva VARCHAR2(16),
	fl_gest_grad VARCHAR2(1),
	zona_presidio VARCHAR2(10),
	distretto_presidio VARCHAR2(10),
	cod_presidio VARCHAR2(10)
);
CREATE TABLE rsa_tipologia_istituto (
	codice_ist VARCHAR2(10) NOT NULL,
	tipoist VARCHAR2(5) NOT NULL,
	org_mod VARCHAR2(5) NOT NULL,
	codice_ist_sts11 VARCHAR2(10),
	PRIMARY KEY (codice_ist, tipoist, org_mod)
);
CREATE TABLE rsa_posti_istituto (
	cod_istituto VARCHAR2(10) NOT NULL,
	cod_tipoist VARCHAR2(5) NOT NULL,
	cod_org_mod VARCHAR2(5) NOT NULL,
	giorno_sett NUMBER(1) NOT NULL,
	posti_m NUMBER(5),
	posti_f NUMBER(5),
	posti_disp_m NUMBER(5),
	posti_disp_f NUMBER(5),
	flag_dist_sesso VARCHAR2(1),
	PRIMARY KEY (cod_istituto, cod_tipoist, cod_org_mod, giorno_sett)
);
CREATE TABLE rsa_tariffe (
	tar_codist VARCHAR2(10) NOT NULL,
	tar_codice VARCHAR2(10) NOT NULL,
	tar_datini DATE NOT NULL,
	tar_datfin DATE,
	tar_totale NUMBER(12,2),
	PRIMARY KEY (tar_codist, tar_codice, tar_datini)
);
CREATE VIEW rv_rsa_orgmod AS SELECT org_codice, org_descri, org_area FROM zk_rsa_orgmod;
CREATE VIEW rsa_organizzazione AS SELECT org_codice, org_descri, org_area FROM zk_rsa_orgmod;
CREATE VIEW ubicazioni_n AS SELECT cod_distr codice, cod_zona, cod_distr cod_distretto FROM distretti;
CREATE TABLE zk_rsa_richiesta (
	n_cartella NUMBER(10) NOT NULL,
	id_domanda NUMBER(10) NOT NULL,
	id_richiesta NUMBER(10) NOT NULL,
	data_richiesta DATE,
	tipo_istituto VARCHAR2(5),
	cod_org VARCHAR2(5),
	tipo_ricovero VARCHAR2(2),
	livello_urgenza VARCHAR2(2),
	tipo_ricovero_dal DATE,
	tipo_ricovero_al DATE,
	num_gg_presunti NUMBER(5),
	punteggio_sociale NUMBER(6),
	punteggio_sanitario NUMBER(6),
	punteggio_totale NUMBER(6),
	punteggio_fascia VARCHAR2(10),
	flag_stato VARCHAR2(2),
	motivo_richiesta VARCHAR2(10),
	esito VARCHAR2(1),
	note VARCHAR2(2000),
	p_i_filtro VARCHAR2(1),
	n_ricovero NUMBER(10),
	PRIMARY KEY (n_cartella, id_domanda, id_richiesta)
);
CREATE TABLE zk_rsa_preferenze (
	n_cartella NUMBER(10) NOT NULL,
	id_domanda NUMBER(10) NOT NULL,
	id_richiesta NUMBER(10) NOT NULL,
	cod_istituto VARCHAR2(10) NOT NULL,
	cod_org VARCHAR2(5) NOT NULL,
	tipo_istituto VARCHAR2(5),
	priorita NUMBER(4),
	PRIMARY KEY (n_cartella, id_domanda, id_richiesta, cod_istituto, cod_org)
);
CREATE TABLE zk_rsa_prenotazione_ingresso (
	n_cartella NUMBER(10) NOT NULL,
	id_domanda NUMBER(10) NOT NULL,
	id_richiesta NUMBER(10) NOT NULL,
	cod_istituto VARCHAR2(10) NOT NULL,
	cod_org VARCHAR2(5) NOT NULL,
	tipo_istituto VARCHAR2(5),
	data_ingresso DATE,
	esito_contatto VARCHAR2(1),
	data_esito DATE,
	note VARCHAR2(2000),
	esito_ammissione VARCHAR2(1),
	data_ammissione DATE,
	stanza VARCHAR2(20),
	posto_letto NUMBER(5),
	tipo_operatore VARCHAR2(2),
	cod_operatore VARCHAR2(30),
	ric_n_ricovero NUMBER(10),
	ric_datdim DATE,
	ric_motdim VARCHAR2(2),
	ric_gg_presenza NUMBER(6),
	PRIMARY KEY (n_cartella, id_domanda, id_richiesta, cod_istituto, cod_org)
);
CREATE TABLE zk_rsa_ricoveri (
	n_cartella NUMBER(10) NOT NULL,
	n_ricovero NUMBER(10) NOT NULL,
	ric_codist VARCHAR2(10),
	tipo_istituto VARCHAR2(5),
	org_mod VARCHAR2(5),
	ric_tipo_ricovero VARCHAR2(2),
	ric_datric DATE,
	ric_datdim DATE,
	ric_motdim VARCHAR2(2),
	ric_motproroga VARCHAR2(10),
	ric_flag1 VARCHAR2(1),
	gg_presenza NUMBER(6),
	num_gg_presunti NUMBER(5),
	stanza VARCHAR2(20),
	posto_letto NUMBER(5),
	id_skso NUMBER(10),
	id_domanda NUMBER(10),
	id_richiesta NUMBER(10),
	tipo_assistito VARCHAR2(3),
	titolo_ingresso VARCHAR2(10),
	ric_stato_civile VARCHAR2(10),
	ric_titolo_studio VARCHAR2(10),
	ric_comune VARCHAR2(6),
	file_r_id NUMBER(10),
	PRIMARY KEY (n_cartella, n_ricovero)
);
CREATE TABLE zk_rsa_proroghe (
	n_cartella NUMBER(10) NOT NULL,
	n_ricovero NUMBER(10) NOT NULL,
	ric_datdim_prec DATE NOT NULL,
	ric_datdim DATE,
	ric_motproroga VARCHAR2(10),
	PRIMARY KEY (n_cartella, n_ricovero, ric_datdim_prec)
);
CREATE TABLE zk_rsa_terapie (
	n_cartella NUMBER(10) NOT NULL,
	n_ricovero NUMBER(10) NOT NULL,
	id_terapia NUMBER(10) NOT NULL,
	prescrizione VARCHAR2(1),
	data_inizio DATE,
	data_fine DATE,
	sf_codice VARCHAR2(10),
	prest_cod VARCHAR2(10),
	prest_tipo VARCHAR2(10),
	prest_qta NUMBER(6),
	mecodi VARCHAR2(10),
	cod_operatore VARCHAR2(30),
	frequenza VARCHAR2(100),
	frequenza_gg NUMBER(4),
	somministrazione NUMBER(4),
	orari VARCHAR2(200),
	note VARCHAR2(2000),
	pai_progr NUMBER(10),
	pai_data_inizio DATE,
	pai_data_fine DATE,
	PRIMARY KEY (n_cartella, n_ricovero, id_terapia)
);
CREATE TABLE zk_rsa_somministrazioni (
	n_cartella NUMBER(10) NOT NULL,
	n_ricovero NUMBER(10) NOT NULL,
	id_somministrazione NUMBER(10) NOT NULL,
	id_terapia NUMBER(10),
	prescrizione VARCHAR2(1),
	sf_codice VARCHAR2(10),
	prest_cod VARCHAR2(10),
	prest_tipo VARCHAR2(10),
	mecodi VARCHAR2(10),
	cod_operatore VARCHAR2(30),
	num_somministrazione NUMBER(4),
	num_operatori_prev NUMBER(4),
	data_programmata DATE,
	ora_programmata VARCHAR2(5),
	data_somministrazione DATE,
	ora_somministrazione VARCHAR2(5),
	stato_operazione VARCHAR2(2),
	ins_manuale VARCHAR2(1),
	note VARCHAR2(2000),
	PRIMARY KEY (n_cartella, n_ricovero, id_somministrazione)
);

-- vrsa: lo stato della somministrazione vale eff/post/ann (RsaSomministrazioneEJB)
ALTER TABLE zk_rsa_somministrazioni ALTER COLUMN stato_operazione VARCHAR2(10);
-- vpatient: numeri delle nuove cartelle oltre quelli delle cartelle di prova (1-3, 901-904)
ALTER SEQUENCE progr_CARTELLA RESTART WITH 1000;
-- i24: chiave File R dei ricoveri del 2026 (RsaRicEJB.insert_ricovero, FILE_R_ID_<anno>) oltre quelle dei ricoveri di prova 803 e 824
CREATE SEQUENCE FILE_R_ID_2026 START WITH 3;
-- vpatient: FassiEJB.insert_cartella scrive in cartella.cod_reg il codice regionale dell'assistito (codicereg)
ALTER TABLE cartella ALTER COLUMN cod_reg VARCHAR2(20);
-- vso: stato "visto dalla SO" degli operatori coinvolti (RMSkSOOpCoinvoltiBaseEJB.aggiornaOpCoinvoltiVistaSO)
ALTER TABLE rm_skso_op_coinvolti ADD COLUMN vista_da_so VARCHAR(1);
ALTER TABLE anacom_log ALTER COLUMN ora VARCHAR2(10);
-- vrsa: ins_manuale vale "Si"/"No" (InterventiSomministrazioniCrudCtrl)
ALTER TABLE zk_rsa_somministrazioni ALTER COLUMN ins_manuale VARCHAR2(2);
-- vpatient: la ricerca assistito (FassiEJB.queryPaginate) legge motivo_chiusura di ogni cartella: '0' = nessuna chiusura
ALTER TABLE cartella ALTER COLUMN motivo_chiusura SET DEFAULT '0';

-- blob (flusso File R): stato d'invio dei ricoveri RSA scritto da FlussoR2.updateFlag e azzerato da FlussiFileREstrattiEJB
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS flag_filer_sent NUMBER(2);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS data_filer_sent DATE;
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS progr_filer_sent NUMBER(10);
-- vrsa: stato civile e titolo di studio delle variazioni anagrafiche letti da RsaRicEJB.queryCitta e scritti da AggAnagraC
ALTER TABLE anagra_c ADD COLUMN stato_civile VARCHAR2(10) DEFAULT ' ';
ALTER TABLE anagra_c ADD COLUMN titolo_studio VARCHAR2(10) DEFAULT ' ';
-- vrsa: colonne del ricovero decodificate da RsaRicEJB.getDecRic (lette sempre come stringhe: vuote per difetto)
ALTER TABLE zk_rsa_ricoveri ADD COLUMN cod_tipo_assistito VARCHAR2(3) DEFAULT ' ';
ALTER TABLE zk_rsa_ricoveri ADD COLUMN cod_operatore VARCHAR2(30) DEFAULT ' ';
ALTER TABLE zk_rsa_ricoveri ADD COLUMN cod_com_prov VARCHAR2(6) DEFAULT ' ';
ALTER TABLE zk_rsa_ricoveri ADD COLUMN valutaz_finale_op VARCHAR2(30);
-- vrsa: tariffe assegnate al ricovero RSA (RsaRicEJB.getAllTariffeAssistito, IstitutiEJB, calcoli RSA)
CREATE TABLE zk_rsa_asstar (
	n_cartella NUMBER(10) NOT NULL,
	n_ricovero NUMBER(10) NOT NULL,
	ass_codtar VARCHAR2(10) NOT NULL,
	ass_progr_tar NUMBER(6) NOT NULL,
	ass_codist VARCHAR2(10),
	ass_datint DATE,
	ass_datfit DATE,
	ass_datric DATE,
	ass_dattar DATE,
	ass_datliq DATE,
	ass_nggliq NUMBER(6),
	ass_importo NUMBER(12,2),
	ass_importo_ass NUMBER(12,2),
	ass_importo_com NUMBER(12,2),
	ass_quoass NUMBER(12,2),
	ass_quocom NUMBER(12,2),
	ass_quofam NUMBER(12,2),
	ass_quousl NUMBER(12,2),
	ass_cognome VARCHAR2(60),
	ass_nome VARCHAR2(60),
	PRIMARY KEY (n_cartella, n_ricovero, ass_codtar, ass_progr_tar)
);
-- schemagaps: tabelle e colonne che l'SQL del codice usa e lo schema non creava
-- diagnosi ICD9 (ManagerDecod.decodDiagnosi, DiagnosiEJB, SkMedBaseEJB, FoRichiestaMMGEJB)
CREATE TABLE tab_diagnosi (
	cod_diagnosi VARCHAR2(10) NOT NULL,
	diagnosi VARCHAR2(200),
	PRIMARY KEY (cod_diagnosi)
);
-- PAI dei ricoveri RSA e sue prestazioni (SCBisogniBaseEJB.esistePaiRsaConvalidato, ListaAttivitaBaseEJB, RsaTerapiaEJB)
CREATE TABLE zk_rsa_pai (
	n_cartella NUMBER(10) NOT NULL,
	n_ricovero NUMBER(10) NOT NULL,
	pai_progr NUMBER(10) NOT NULL,
	pai_data_inizio DATE,
	pai_data_fine DATE,
	convalida VARCHAR2(1),
	importato_in_piano VARCHAR2(1),
	PRIMARY KEY (n_cartella, n_ricovero, pai_progr)
);
CREATE TABLE zk_rsa_pai_prestaz (
	n_cartella NUMBER(10) NOT NULL,
	n_ricovero NUMBER(10) NOT NULL,
	pai_progr NUMBER(10) NOT NULL,
	prest_cod VARCHAR2(10) NOT NULL,
	pai_data_inizio DATE,
	pai_data_fine DATE,
	pai_freq VARCHAR2(10),
	prest_qta NUMBER(6),
	cod_fig_prof VARCHAR2(10),
	PRIMARY KEY (n_cartella, n_ricovero, pai_progr, prest_cod)
);
-- casi dell'assistito (FlussiADRSAMarcheEJB.getValutazione, ManagerValutazPuac)
CREATE TABLE caso (
	n_cartella NUMBER(10) NOT NULL,
	id_caso NUMBER(10) NOT NULL,
	pr_data DATE,
	pr_data_chiusura DATE,
	origine NUMBER(2),
	dt_presa_carico DATE,
	dt_conclusione DATE,
	tempo_t NUMBER(3),
	PRIMARY KEY (n_cartella, id_caso)
);
-- richieste del MMG (FoRichiestaMMGEJB, RMSkSOBaseEJB.recuperaInfoFromRichiesteMMG)
CREATE TABLE rm_rich_mmg (
	n_cartella NUMBER(10) NOT NULL,
	id_rich NUMBER(10) NOT NULL,
	id_scheda_so NUMBER(10),
	stato VARCHAR2(2),
	richiedente VARCHAR2(10),
	cod_med VARCHAR2(10),
	tipocura VARCHAR2(2),
	data_inizio DATE,
	data_fine DATE,
	ski_anamnesi_1 VARCHAR2(2000),
	ski_anamnesi_2 VARCHAR2(2000),
	fase_terminale VARCHAR2(1),
	neuro_degen VARCHAR2(1),
	croniche_avanzate VARCHAR2(1),
	bisogni_sanitari VARCHAR2(2000),
	autosufficienza VARCHAR2(2),
	flag_autosuff VARCHAR2(2),
	flag_deamb VARCHAR2(1),
	deamb_tipo VARCHAR2(2),
	flag_trasporto VARCHAR2(1),
	flag_non_auto VARCHAR2(1),
	flag_piano_alto VARCHAR2(1),
	flag_traporto_altro VARCHAR2(1),
	trasporto_altro VARCHAR2(200),
	flag_gravi_pat VARCHAR2(1),
	gravi_patologie VARCHAR2(2000),
	stato_civile VARCHAR2(10),
	num_fam NUMBER(3),
	badante VARCHAR2(2),
	conviventi VARCHAR2(2),
	sitfam VARCHAR2(2),
	sitfam_idonea_tipo VARCHAR2(2),
	sitfam_parz_tipo VARCHAR2(2),
	sitfam_non_ido_tipo VARCHAR2(2),
	flag_ind_conoscitiva VARCHAR2(1),
	flag_ass_dom VARCHAR2(1),
	flag_ass_ab VARCHAR2(1),
	flag_ass_soc VARCHAR2(1),
	flag_ass_eco VARCHAR2(1),
	cod_distretto VARCHAR2(10),
	cod_zona VARCHAR2(10),
	medico_altro_desc VARCHAR2(200),
	num_protocollo VARCHAR2(30),
	note VARCHAR2(2000),
	pr_mmg_data_richiesta DATE,
	note_archivia VARCHAR2(2000),
	accessi_mmg VARCHAR2(10),
	data_protocollo DATE,
	data_presa_carico DATE,
	caregiver_nome VARCHAR2(50),
	caregiver_cognome VARCHAR2(50),
	caregiver_telefono VARCHAR2(30),
	caregiver_grado_parentela VARCHAR2(10),
	diag1 VARCHAR2(10),
	diag1_ids VARCHAR2(30),
	diag2 VARCHAR2(10),
	diag2_ids VARCHAR2(30),
	diag3 VARCHAR2(10),
	diag3_ids VARCHAR2(30),
	diag4 VARCHAR2(10),
	diag4_ids VARCHAR2(30),
	diag5 VARCHAR2(10),
	diag5_ids VARCHAR2(30),
	data_diag DATE,
	frequenza VARCHAR2(10),
	adp VARCHAR2(1),
	ard VARCHAR2(1),
	aid VARCHAR2(1),
	vsd VARCHAR2(1),
	b2 VARCHAR2(2),
	b3 VARCHAR2(2),
	b4a VARCHAR2(1),
	b4b VARCHAR2(1),
	b4c VARCHAR2(1),
	b4d VARCHAR2(1),
	b4e VARCHAR2(1),
	tit_studio VARCHAR2(10),
	ric_richiedente VARCHAR2(10),
	strut_provenienza VARCHAR2(10),
	mot_richiesta VARCHAR2(10),
	PRIMARY KEY (n_cartella, id_rich)
);
-- schede di dimissione ospedaliera (RMSkSOBaseEJB, fonte 18) e schede PUA (fonte 20)
CREATE TABLE pht2_generale (
	n_cartella NUMBER(10) NOT NULL,
	id_scheda NUMBER(10) NOT NULL,
	servizio_richiesto VARCHAR2(2),
	data_dim_prevista DATE,
	nome_cg VARCHAR2(50),
	cognome_cg VARCHAR2(50),
	telefono_cg VARCHAR2(30),
	PRIMARY KEY (n_cartella, id_scheda)
);
CREATE TABLE pht2_medico (
	n_cartella NUMBER(10) NOT NULL,
	id_scheda NUMBER(10) NOT NULL,
	diagnostiche VARCHAR2(2000),
	terapie VARCHAR2(2000),
	tao VARCHAR2(1),
	PRIMARY KEY (n_cartella, id_scheda)
);
CREATE TABLE ass_anagrafica (
	n_cartella NUMBER(10) NOT NULL,
	progressivo NUMBER(10) NOT NULL,
	presa_carico VARCHAR2(1),
	presa_carico_data DATE,
	int_assistenziale VARCHAR2(2),
	stato_civile VARCHAR2(10),
	badante VARCHAR2(2),
	num_fam NUMBER(3),
	richiedente VARCHAR2(10),
	titolo_studio VARCHAR2(10),
	PRIMARY KEY (n_cartella, progressivo)
);
-- valutazioni PUA/UVM: date PUA (ScaleVal.getMinPuaDtReg), punteggi delle scale (ScaleVal puauvm_schede),
-- presenti alla commissione (FoSkSvamaEJB) e componenti delle commissioni UVM (RMPuaUvmCommissioneEJB)
CREATE TABLE puauvm (
	n_cartella NUMBER(10) NOT NULL,
	pr_data_puac DATE NOT NULL,
	tempo_t NUMBER(3),
	pr_data_verbale_uvm DATE,
	PRIMARY KEY (n_cartella, pr_data_puac)
);
CREATE TABLE puauvm_schede (
	n_cartella NUMBER(10) NOT NULL,
	pr_data DATE NOT NULL,
	pr_progr NUMBER(10) NOT NULL,
	id_scheda NUMBER(10) NOT NULL,
	pr_data_scheda DATE,
	pr_nome VARCHAR2(100),
	pr_punteggio1_num INTEGER,
	PRIMARY KEY (n_cartella, pr_data, pr_progr, id_scheda)
);
CREATE TABLE puauvm_commissione (
	n_cartella NUMBER(10) NOT NULL,
	pr_data DATE NOT NULL,
	pr_progr NUMBER(10) NOT NULL,
	pr_presenza INTEGER NOT NULL,
	pr_tipo VARCHAR2(2),
	pr_operatore VARCHAR2(30),
	pr_responsabile VARCHAR2(1),
	pr_partecipa VARCHAR2(1),
	PRIMARY KEY (n_cartella, pr_data, pr_progr, pr_presenza)
);
CREATE TABLE comuvm_compo (
	cm_cod_comm NUMBER(10) NOT NULL,
	cm_progr NUMBER(5) NOT NULL,
	pr_tipo VARCHAR2(2),
	pr_operatore VARCHAR2(30),
	pr_responsabile VARCHAR2(1),
	PRIMARY KEY (cm_cod_comm, cm_progr)
);
-- intolleranze/allergie e principi attivi (FoIntolleranzeAllergieEJB, IntolleranzeAllergieEJB, PrincipioAttivoEJB)
CREATE TABLE rm_intolleranze_allergie (
	n_cartella NUMBER(10) NOT NULL,
	progressivo NUMBER(10) NOT NULL,
	data_rilevazione DATE,
	allergie VARCHAR2(2000),
	p_attivo VARCHAR2(10),
	PRIMARY KEY (n_cartella, progressivo)
);
CREATE TABLE principi_attivi (
	codice VARCHAR2(10) NOT NULL,
	descrizione VARCHAR2(200),
	PRIMARY KEY (codice)
);
-- esenzioni decodificate da Anagra_cEJB; patologie SVAMA (FoSkSvamaEJB)
CREATE TABLE esenzioni (
	cod_esenzione VARCHAR2(10) NOT NULL,
	descrizione VARCHAR2(200),
	PRIMARY KEY (cod_esenzione)
);
CREATE TABLE svama_pat (
	pat_codice VARCHAR2(10) NOT NULL,
	pat_descrizione VARCHAR2(200),
	PRIMARY KEY (pat_codice)
);
-- presidi UVI per comune (ComuniPresUviEJB)
CREATE TABLE comuni_presuvi (
	codcom VARCHAR2(6) NOT NULL,
	codpres VARCHAR2(10) NOT NULL,
	codzon VARCHAR2(10),
	coddistr VARCHAR2(10),
	PRIMARY KEY (codcom, codpres)
);
-- sedi e servizi della COT e richieste territoriali delle dimissioni (FiltriOperAss)
CREATE TABLE cot_tab_servizi (
	tb_serv_id NUMBER(10) NOT NULL,
	tb_serv_flg_cot VARCHAR2(1),
	tb_serv_flg_asl VARCHAR2(1),
	tb_serv_flg_com VARCHAR2(1),
	tb_serv_flg_lc VARCHAR2(1),
	PRIMARY KEY (tb_serv_id)
);
CREATE TABLE cot_tab_sedi (
	tb_se_id NUMBER(10) NOT NULL,
	tb_se_serv NUMBER(10),
	PRIMARY KEY (tb_se_id)
);
CREATE TABLE cot_skdim_ricte (
	n_cartella NUMBER(10) NOT NULL,
	ricte_skdim_num NUMBER(10) NOT NULL,
	ricte_invio_sede_dest NUMBER(10) NOT NULL,
	ricte_invio_oper_dest VARCHAR2(30),
	PRIMARY KEY (n_cartella, ricte_skdim_num, ricte_invio_sede_dest)
);
-- ricoveri RSA: colonne lette da RsaRicForMmgEJB.queryKeyNoIsas, UtilForFlussiTxt (File R), graduatoria RSA
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_dataprimo_ingresso DATE;
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_dataut DATE;
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_numdel VARCHAR2(20);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_datdel DATE;
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_cognome VARCHAR2(50);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_nome VARCHAR2(50);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_codfisc VARCHAR2(16);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_indirizzo VARCHAR2(100);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_cap VARCHAR2(5);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_provincia VARCHAR2(2);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_oliamm VARCHAR2(10);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_provenienza VARCHAR2(10);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_richiedente VARCHAR2(10);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS ric_valutato VARCHAR2(10);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS usl_prov VARCHAR2(10);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS reg_prov VARCHAR2(10);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS data_iscrizione_comune DATE;
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS jdbinterf_version INTEGER;
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS jdbinterf_lastcng TIMESTAMP;
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS flg_flu_sidadi VARCHAR2(1);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS p_id_domanda NUMBER(10);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS p_id_richiesta NUMBER(10);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS p_cod_istituto VARCHAR2(10);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS p_cod_org VARCHAR2(5);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS valutaz_finale VARCHAR2(10);
ALTER TABLE zk_rsa_ricoveri ADD COLUMN IF NOT EXISTS valutaz_finale_data DATE;
-- proroghe RSA: data della variazione e operatore (RsaRicEJB.aggiornaProroga), data di ricovero (File R)
ALTER TABLE zk_rsa_proroghe ADD COLUMN IF NOT EXISTS ric_datric DATE;
ALTER TABLE zk_rsa_proroghe ADD COLUMN IF NOT EXISTS data_variazione DATE;
ALTER TABLE zk_rsa_proroghe ADD COLUMN IF NOT EXISTS cod_operatore VARCHAR2(30);
-- team del medico dell'assistito (FlussoR2, FlussiFARMarcheEJB, FlussiADRSAMarcheEJB)
ALTER TABLE anagra_c ADD COLUMN IF NOT EXISTS team_numero VARCHAR2(10);
-- posti e orari della tipologia d'istituto (IstitutiEJB)
ALTER TABLE rsa_tipologia_istituto ADD COLUMN IF NOT EXISTS flag_orari VARCHAR2(1);
ALTER TABLE rsa_tipologia_istituto ADD COLUMN IF NOT EXISTS posti NUMBER(5);
ALTER TABLE rsa_tipologia_istituto ADD COLUMN IF NOT EXISTS posti_disp NUMBER(5);
-- centri di costo decodificati nelle tariffe dell'assistito (RsaRicEJB.getAllTariffeAssistito)
CREATE TABLE rsa_centrocosto (
	codice VARCHAR2(10) NOT NULL,
	descrizione VARCHAR2(100),
	PRIMARY KEY (codice)
);
-- stato della lista d'attesa letto dalla stampa SVAMA (FoSkSvamaEJB)
CREATE TABLE rv_calc_lista_attesa (
	n_cartella NUMBER(10) NOT NULL,
	id_richiesta NUMBER(10) NOT NULL,
	stato_scheda VARCHAR2(2),
	PRIMARY KEY (n_cartella, id_richiesta)
);
-- schemagaps: conto economico RSA aggiornato alla modifica/dimissione dei ricoveri con tariffe
-- (RsaRicEJB.update/dimetti -> routine_srs -> routine_calcoli -> calcoloContoEconomicoSRS)
CREATE TABLE rsa_economici (
	eco_anno VARCHAR2(4) NOT NULL,
	eco_codice VARCHAR2(10) NOT NULL,
	eco_centrocosto VARCHAR2(10) NOT NULL,
	eco_descri VARCHAR2(100),
	eco_dareavere VARCHAR2(1),
	eco_socsan VARCHAR2(1),
	eco_previs NUMBER(15,2),
	eco_utiliz NUMBER(15,2),
	eco_impreale NUMBER(15,2),
	eco_imppresu NUMBER(15,2),
	PRIMARY KEY (eco_anno, eco_codice, eco_centrocosto)
);
CREATE TABLE rsa_contributi (
	eco_anno VARCHAR2(4) NOT NULL,
	eco_codice VARCHAR2(10) NOT NULL,
	eco_centrocosto VARCHAR2(10) NOT NULL,
	cont_progr NUMBER(5) NOT NULL,
	cont_importo NUMBER(15,2),
	PRIMARY KEY (eco_anno, eco_codice, eco_centrocosto, cont_progr)
);
CREATE TABLE rsa_ecoimpegni (
	imp_anno VARCHAR2(4) NOT NULL,
	imp_codice VARCHAR2(10) NOT NULL,
	imp_comune VARCHAR2(10) NOT NULL,
	imp_progr NUMBER(5) NOT NULL,
	imp_data DATE,
	imp_descr VARCHAR2(100),
	imp_budget NUMBER(15,2),
	imp_liquidato NUMBER(15,2),
	PRIMARY KEY (imp_anno, imp_codice, imp_comune, imp_progr)
);
CREATE TABLE rsa_liquidazioni (
	liq_progr NUMBER(10) NOT NULL,
	n_cartella NUMBER(10) NOT NULL,
	n_ricovero NUMBER(10),
	liq_impprogr NUMBER(5),
	PRIMARY KEY (liq_progr, n_cartella)
);
-- schemagaps: colonne dei permessi ISAS della scheda SO lette dall'estrazione del flusso AD/RSA (FlussiADRSAMarcheEJB)
ALTER TABLE rm_skso ADD COLUMN IF NOT EXISTS jisas_uid NUMBER(10);
ALTER TABLE rm_skso ADD COLUMN IF NOT EXISTS jisas_gid NUMBER(10);
ALTER TABLE rm_skso ADD COLUMN IF NOT EXISTS jisas_mask VARCHAR2(20);

-- stato d'invio ai flussi SIAD/FAR delle valutazioni (FlussiFARMarcheEJB.updateFlag) e progressivo
-- dell'invio nelle tabelle che FlussiSIADEstrattiEJB convalida o scarta
ALTER TABLE scl_valutazione ADD COLUMN IF NOT EXISTS flag_sent NUMBER(2);
ALTER TABLE scl_valutazione ADD COLUMN IF NOT EXISTS data_sent DATE;
ALTER TABLE scl_valutazione ADD COLUMN IF NOT EXISTS progr_sent NUMBER(10);
ALTER TABLE rm_skso_sospensioni ADD COLUMN IF NOT EXISTS data_sent DATE;
ALTER TABLE rm_skso_sospensioni ADD COLUMN IF NOT EXISTS progr_sent NUMBER(10);
ALTER TABLE intmmg ADD COLUMN IF NOT EXISTS progr_sent NUMBER(10);

-- valutazioni RUG-III/HC da classificare una tantum (RUGIIIHC_CalcoloUnaTantum: i campi MDS della
-- scheda Marche, rug_punt/rug_punt_str scritti dal programma) e casi di prova del classificatore con il risultato
-- atteso (RUGIIIHC_Test)
CREATE TABLE rugiii_hc (
	n_cartella NUMBER(10) NOT NULL,
	data DATE NOT NULL,
	c1 NUMBER(4),
	c2 NUMBER(4),
	c3 NUMBER(4),
	a12 NUMBER(4),
	e3a NUMBER(4),
	e3b NUMBER(4),
	e3c NUMBER(4),
	e3d NUMBER(4),
	g1a NUMBER(4),
	g1aa NUMBER(4),
	g1d NUMBER(4),
	g1da NUMBER(4),
	g1e NUMBER(4),
	g1ea NUMBER(4),
	g2b NUMBER(4),
	g2h NUMBER(4),
	g2i NUMBER(4),
	g2j NUMBER(4),
	i1e NUMBER(4),
	i1f NUMBER(4),
	i1r NUMBER(4),
	i1w NUMBER(4),
	j3i NUMBER(4),
	j3n NUMBER(4),
	j3r NUMBER(4),
	j7c NUMBER(4),
	k2a NUMBER(4),
	k2b NUMBER(4),
	k3 NUMBER(4),
	l1 NUMBER(4),
	l2 NUMBER(4),
	l4 NUMBER(4),
	l5 NUMBER(4),
	n2a NUMBER(4),
	n2b NUMBER(4),
	n2d NUMBER(4),
	n2dbis NUMBER(4),
	n2f NUMBER(4),
	n2g NUMBER(4),
	n2h NUMBER(4),
	n2i NUMBER(4),
	n2j NUMBER(4),
	n2k NUMBER(4),
	n3ea NUMBER(4),
	n3eb NUMBER(4),
	n3fa NUMBER(4),
	n3fb NUMBER(4),
	n3ga NUMBER(4),
	n3gb NUMBER(4),
	rug_punt NUMBER(3),
	rug_punt_str VARCHAR2(10),
	PRIMARY KEY (n_cartella, data)
);
CREATE TABLE rugiiihc_test (
	assessment_id NUMBER(10) NOT NULL PRIMARY KEY,
	b1a NUMBER(4),
	b2a NUMBER(4),
	c2 NUMBER(4),
	e3a NUMBER(4),
	e3b NUMBER(4),
	e3c NUMBER(4),
	e3d NUMBER(4),
	h1aa NUMBER(4),
	h1ab NUMBER(4),
	h1da NUMBER(4),
	h1db NUMBER(4),
	h1ea NUMBER(4),
	h1eb NUMBER(4),
	h2a NUMBER(4),
	h2b NUMBER(4),
	h2g NUMBER(4),
	h2h NUMBER(4),
	j1j NUMBER(4),
	j1k NUMBER(4),
	j1u NUMBER(4),
	j1w NUMBER(4),
	k2c NUMBER(4),
	k2e NUMBER(4),
	k3g NUMBER(4),
	k8e NUMBER(4),
	l1a NUMBER(4),
	l2c NUMBER(4),
	l2d NUMBER(4),
	n2a NUMBER(4),
	n2b NUMBER(4),
	n3a NUMBER(4),
	n3b NUMBER(4),
	n5b NUMBER(4),
	p1fb NUMBER(4),
	p1fc NUMBER(4),
	p1gb NUMBER(4),
	p1gc NUMBER(4),
	p1hb NUMBER(4),
	p1hc NUMBER(4),
	p2b NUMBER(4),
	p2c NUMBER(4),
	p2e NUMBER(4),
	p2f NUMBER(4),
	p2g NUMBER(4),
	p2h NUMBER(4),
	p2i NUMBER(4),
	p2l NUMBER(4),
	p2m NUMBER(4),
	x70 NUMBER(4),
	rug_iii_hc VARCHAR2(10),
	rug_iii_hc_rank NUMBER(3),
	rug_iadl_hc NUMBER(4),
	rug_adl_hc NUMBER(4),
	rug_cps_hc NUMBER(4),
	n_rehab_minutes_hc NUMBER(4),
	n_clin_complex_items_hc NUMBER(4),
	n_extensive_care_items_hc NUMBER(4),
	n_behaviour_items_hc NUMBER(4),
	n_special_care_items_hc NUMBER(4),
	trig_special_rehab_hc NUMBER(4),
	trig_extensive_services_hc NUMBER(4),
	trig_special_care_hc NUMBER(4),
	trig_clin_complex_hc NUMBER(4),
	trig_impaired_cognition_hc NUMBER(4),
	trig_behaviour_problems_hc NUMBER(4),
	rug_iii_hc_category NUMBER(3)
);
-- vrsa: conti su cui si contabilizza ciascuna tariffa dell'assistito (routine_calcoli.aggiornaContoEconomicoProcRsa)
ALTER TABLE zk_rsa_asstar ADD COLUMN IF NOT EXISTS eco_codice VARCHAR2(10);
ALTER TABLE zk_rsa_asstar ADD COLUMN IF NOT EXISTS eco_centrocosto VARCHAR2(10);
ALTER TABLE zk_rsa_asstar ADD COLUMN IF NOT EXISTS eco_codice_soc_usl VARCHAR2(10);
-- vrsa: ricoveri e tariffe col nome della versione precedente (RsaRicEJB: rinnovo_ricovero, che vi scrive, queryPaginateRinnovi,
-- getDataDim). TENERE IN FONDO: H2 non altera una tabella che ha un sinonimo, quindi ogni ALTER TABLE va prima di queste righe
CREATE SYNONYM rsa_ricoveri FOR zk_rsa_ricoveri;
CREATE SYNONYM rsa_asstar FOR zk_rsa_asstar;
-- tariffe degli assistiti come le legge e scrive la copia tariffe (IstitutiEJB: controllaTariffeAssistito, isPresenteTariffa)
CREATE SYNONYM rv_rsa_asstar FOR zk_rsa_asstar;
