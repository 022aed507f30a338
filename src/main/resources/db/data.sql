
-- masterdata (issue 6): righe di riferimento delle anagrafiche di base e delle combo
INSERT INTO icd9 (cd_diag, diagnosi) VALUES ('250.0', 'DIABETE MELLITO SENZA COMPLICAZIONI');
INSERT INTO icd9 (cd_diag, diagnosi) VALUES ('401.9', 'IPERTENSIONE ESSENZIALE NON SPECIFICATA');
INSERT INTO icd9 (cd_diag, diagnosi) VALUES ('428.0', 'INSUFFICIENZA CARDIACA CONGESTIZIA');
INSERT INTO icd9 (cd_diag, diagnosi) VALUES ('290.0', 'DEMENZA SENILE NON COMPLICATA');
INSERT INTO icd9 (cd_diag, diagnosi) VALUES ('496', 'OSTRUZIONE CRONICA DELLE VIE RESPIRATORIE');
INSERT INTO c_figure_prof (cod_figura, des_figura) VALUES ('01', 'MEDICO');
INSERT INTO c_figure_prof (cod_figura, des_figura) VALUES ('02', 'INFERMIERE');
INSERT INTO c_figure_prof (cod_figura, des_figura) VALUES ('03', 'FISIOTERAPISTA');
INSERT INTO c_figure_prof (cod_figura, des_figura) VALUES ('04', 'ASSISTENTE SOCIALE');
INSERT INTO c_figure_prof (cod_figura, des_figura) VALUES ('05', 'OPERATORE SOCIO SANITARIO');
INSERT INTO medici_aree (codice, descrizione) VALUES ('01', 'AREA NORD');
INSERT INTO medici_aree (codice, descrizione) VALUES ('02', 'AREA SUD');
INSERT INTO medspec (codice, descrizione) VALUES ('GER', 'GERIATRIA');
INSERT INTO medspec (codice, descrizione) VALUES ('CAR', 'CARDIOLOGIA');
INSERT INTO medspec (codice, descrizione) VALUES ('NEU', 'NEUROLOGIA');
INSERT INTO ftmedici (t_med, t_desc) VALUES ('M', 'MEDICO DI MEDICINA GENERALE');
INSERT INTO ftmedici (t_med, t_desc) VALUES ('P', 'PEDIATRA DI LIBERA SCELTA');
INSERT INTO ftmedici (t_med, t_desc) VALUES ('S', 'SPECIALISTA');
INSERT INTO medici (mecodi, mecogn, menome, mefisc, metipo, mearea, metel_amb, mereg, meusl, mezona) VALUES ('100001', 'ROSSI', 'MARIO', 'RSSMRA60A01D451X', 'M', '01', '0731 200100', '110', '201', '01');
INSERT INTO medici (mecodi, mecogn, menome, mefisc, metipo, mearea, metel_amb, mereg, meusl, mezona) VALUES ('100002', 'BIANCHI', 'ANNA', 'BNCNNA65B41D451Y', 'M', '02', '0731 200200', '110', '201', '02');
INSERT INTO medici (mecodi, mecogn, menome, mefisc, metipo, mearea, metel_amb, mereg, meusl, mezona) VALUES ('100003', 'VERDI', 'LUCA', 'VRDLCU70C01D451Z', 'P', '01', '0731 200300', '110', '201', '01');
INSERT INTO zone (codice_zona, descrizione_zona) VALUES ('01', 'ZONA TERRITORIALE NORD');
INSERT INTO zone (codice_zona, descrizione_zona) VALUES ('02', 'ZONA TERRITORIALE SUD');
INSERT INTO distretti (cod_distr, des_distr, cod_zona) VALUES ('0101', 'DISTRETTO NORD-EST', '01');
INSERT INTO distretti (cod_distr, des_distr, cod_zona) VALUES ('0102', 'DISTRETTO NORD-OVEST', '01');
INSERT INTO distretti (cod_distr, des_distr, cod_zona) VALUES ('0201', 'DISTRETTO SUD', '02');
INSERT INTO tabusl (cd_usl, desusl) VALUES ('201', 'AZIENDA SANITARIA TERRITORIALE NORD');
INSERT INTO tabusl (cd_usl, desusl) VALUES ('202', 'AZIENDA SANITARIA TERRITORIALE SUD');
INSERT INTO areadis (codice, descrizione, cod_distretto) VALUES ('A01', 'AREA COSTIERA', '0101');
INSERT INTO areadis (codice, descrizione, cod_distretto) VALUES ('A02', 'AREA COLLINARE', '0102');
INSERT INTO areadis (codice, descrizione, cod_distretto) VALUES ('A03', 'AREA MONTANA', '0201');
INSERT INTO subzone (cod_subzona, des_subzona) VALUES ('S1', 'SUBZONA COSTA');
INSERT INTO subzone (cod_subzona, des_subzona) VALUES ('S2', 'SUBZONA ENTROTERRA');
INSERT INTO comuni (codice, descrizione, cod_reg, cod_usl, cod_pro, cod_ist, cod_distretto, cod_cap, cod_subzona) VALUES ('042002', 'ANCONA', '110', '201', 'AN', '042002', '0101', '60121', 'S1');
INSERT INTO comuni (codice, descrizione, cod_reg, cod_usl, cod_pro, cod_ist, cod_distretto, cod_cap, cod_subzona) VALUES ('042021', 'JESI', '110', '201', 'AN', '042021', '0102', '60035', 'S2');
INSERT INTO comuni (codice, descrizione, cod_reg, cod_usl, cod_pro, cod_ist, cod_distretto, cod_cap, cod_subzona) VALUES ('043023', 'MACERATA', '110', '202', 'MC', '043023', '0201', '62100', 'S2');
INSERT INTO cittadin (cd_cittadin, des_cittadin) VALUES ('100', 'ITALIANA');
INSERT INTO cittadin (cd_cittadin, des_cittadin) VALUES ('215', 'FRANCESE');
INSERT INTO cittadin (cd_cittadin, des_cittadin) VALUES ('235', 'ROMENA');
INSERT INTO ospedali (codosp, descosp, zona) VALUES ('110001', 'OSPEDALE REGIONALE NORD', '01');
INSERT INTO ospedali (codosp, descosp, zona) VALUES ('110002', 'OSPEDALE DI COMUNITA SUD', '02');
INSERT INTO ospedali_reparti (codosp, cd_rep, reparto) VALUES ('110001', '2601', 'MEDICINA GENERALE');
INSERT INTO ospedali_reparti (codosp, cd_rep, reparto) VALUES ('110001', '2101', 'GERIATRIA');
INSERT INTO ospedali_reparti (codosp, cd_rep, reparto) VALUES ('110002', '6001', 'LUNGODEGENZA');
INSERT INTO tippre (tippre_cod, tippre_des) VALUES ('01', 'PRESTAZIONE INFERMIERISTICA');
INSERT INTO tippre (tippre_cod, tippre_des) VALUES ('02', 'PRESTAZIONE MEDICA');
INSERT INTO tippre (tippre_cod, tippre_des) VALUES ('03', 'PRESTAZIONE RIABILITATIVA');
INSERT INTO prestaz (prest_cod, prest_des, prest_tipo, prest_tempo, prest_codreg) VALUES ('INF001', 'MEDICAZIONE SEMPLICE', '01', 20, '96.59');
INSERT INTO prestaz (prest_cod, prest_des, prest_tipo, prest_tempo, prest_codreg) VALUES ('INF002', 'PRELIEVO VENOSO', '01', 15, '91.49.2');
INSERT INTO prestaz (prest_cod, prest_des, prest_tipo, prest_tempo, prest_codreg) VALUES ('MED001', 'VISITA DOMICILIARE', '02', 30, '89.01');
INSERT INTO tippipp (tip_cod, tip_des, tip_default) VALUES ('ADI', 'ASSISTENZA DOMICILIARE INTEGRATA', 'ADI01');
INSERT INTO tippipp (tip_cod, tip_des, tip_default) VALUES ('ADP', 'ASSISTENZA DOMICILIARE PROGRAMMATA', 'ADP01');
INSERT INTO tabpipp (pipp_codi, pipp_tipo, pipp_des, pipp_tipomed, pipp_codpaghe) VALUES ('ADI01', 'ADI', 'ACCESSO ADI', '3', 'P101');
INSERT INTO tabpipp (pipp_codi, pipp_tipo, pipp_des, pipp_tipomed, pipp_codpaghe) VALUES ('ADP01', 'ADP', 'ACCESSO ADP', '1', 'P201');
INSERT INTO tabpipp (pipp_codi, pipp_tipo, pipp_des, pipp_tipomed, pipp_codpaghe) VALUES ('PIP01', 'ADI', 'PRESTAZIONE DI PARTICOLARE IMPEGNO', '3', 'P102');
INSERT INTO f_magazzini (mag_cod, mag_des, tipo_serv) VALUES (1, 'FARMACIA OSPEDALIERA NORD', '01');
INSERT INTO f_magazzini (mag_cod, mag_des, tipo_serv) VALUES (2, 'FARMACIA TERRITORIALE SUD', '02');
INSERT INTO p_magazzini (mag_cod, mag_des) VALUES (1, 'MAGAZZINO PROTESICA NORD');
INSERT INTO p_magazzini (mag_cod, mag_des) VALUES (2, 'MAGAZZINO PROTESICA SUD');
INSERT INTO tabuf (codice, descrizione) VALUES ('UF01', 'CURE DOMICILIARI');
INSERT INTO tabuf (codice, descrizione) VALUES ('UF02', 'CURE INTERMEDIE');
INSERT INTO staciv (cd_civ, desciv, cod_reg) VALUES ('1', 'CELIBE/NUBILE', '1');
INSERT INTO staciv (cd_civ, desciv, cod_reg) VALUES ('2', 'CONIUGATO/A', '2');
INSERT INTO staciv (cd_civ, desciv, cod_reg) VALUES ('3', 'SEPARATO/A', '3');
INSERT INTO staciv (cd_civ, desciv, cod_reg) VALUES ('4', 'DIVORZIATO/A', '4');
INSERT INTO staciv (cd_civ, desciv, cod_reg) VALUES ('5', 'VEDOVO/A', '5');
INSERT INTO scuola (cd_scuola, des_scuola) VALUES ('1', 'NESSUN TITOLO');
INSERT INTO scuola (cd_scuola, des_scuola) VALUES ('2', 'LICENZA ELEMENTARE');
INSERT INTO scuola (cd_scuola, des_scuola) VALUES ('3', 'LICENZA MEDIA');
INSERT INTO scuola (cd_scuola, des_scuola) VALUES ('4', 'DIPLOMA');
INSERT INTO scuola (cd_scuola, des_scuola) VALUES ('5', 'LAUREA');
INSERT INTO parent (codice, descrizione) VALUES ('AA', 'NESSUNA PARENTELA');
INSERT INTO parent (codice, descrizione) VALUES ('CO', 'CONIUGE');
INSERT INTO parent (codice, descrizione) VALUES ('FI', 'FIGLIO/A');
INSERT INTO parent (codice, descrizione) VALUES ('GE', 'GENITORE');
INSERT INTO parent (codice, descrizione) VALUES ('FR', 'FRATELLO/SORELLA');

-- login (issue 5): configurazione del processo SINS letta nel profilo dell'operatore al login
-- (codice regione/USL dei presidi, ubicazione 7 = Regione Marche, versione del database)
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'codice_regione', '110');
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'codice_usl', '201');
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'ADRSA_UBIC', '7');
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'VERSIONE', '01.00');

-- codetables (issue 7): voci delle tabelle di codifica, tipi/qualifiche operatore, l'utente ADMIN
-- come operatore con le sue strutture (ospedali abilitati), un operatore non utente, farmaci,
-- tipi assistito / istituto / moduli organizzativi / tipi tariffa RSA
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('SETTORE', '01', 'SETTORE SANITARIO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('SETTORE', '02', 'SETTORE SOCIALE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('SETTORE', '03', 'SETTORE SOCIO-SANITARIO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FTMOTSOS', '01', 'RICOVERO OSPEDALIERO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FTMOTSOS', '02', 'SOGGIORNO TEMPORANEO FUORI SEDE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione, tab_numero) VALUES ('FRQCOVSN', 'G', 'GIORNALIERA', 1);
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione, tab_numero) VALUES ('FRQCOVSN', 'S', 'SETTIMANALE', 7);
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione, tab_numero) VALUES ('FRQCOVSN', 'M', 'MENSILE', 30);
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RSWTIPRC', '1', 'RICOVERO DEFINITIVO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RSWTIPRC', '2', 'RICOVERO TEMPORANEO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RSLIURGZ', '1', 'ORDINARIO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RSLIURGZ', '2', 'URGENTE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RPRSASTA', 'A', 'ATTIVA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RPRSASTA', 'C', 'CHIUSA');
INSERT INTO opertipo (isas_kproc, key_subset, cod_tipo, desc_tipo) VALUES ('GENERIC', 'ALL', '01', 'ASSISTENTE SOCIALE');
INSERT INTO opertipo (isas_kproc, key_subset, cod_tipo, desc_tipo) VALUES ('GENERIC', 'ALL', '02', 'INFERMIERE');
INSERT INTO opertipo (isas_kproc, key_subset, cod_tipo, desc_tipo) VALUES ('GENERIC', 'ALL', '03', 'MEDICO');
INSERT INTO opertipo (isas_kproc, key_subset, cod_tipo, desc_tipo) VALUES ('GENERIC', 'ALL', '04', 'FISIOTERAPISTA');
INSERT INTO opertipo (isas_kproc, key_subset, cod_tipo, desc_tipo) VALUES ('GENERIC', 'ALL', '99', 'MEDICO DI MEDICINA GENERALE');
INSERT INTO operqual (cod_qualif, desc_qualif) VALUES ('MED', 'MEDICO');
INSERT INTO operqual (cod_qualif, desc_qualif) VALUES ('INF', 'INFERMIERE');
INSERT INTO operqual (cod_qualif, desc_qualif) VALUES ('AS', 'ASSISTENTE SOCIALE');
INSERT INTO operatori (codice, cognome, nome, tipo, cod_qualif, codreg, cod_zona, cod_ospedale, cod_reparto, settore, email, flag_fittizio) VALUES ('ADMIN', 'AMMINISTRATORE', 'SISTEMA', '03', 'MED', '110', '01', '110001', '2601', '01', 'admin@example.org', 'N');
INSERT INTO operatori (codice, cognome, nome, tipo, cod_qualif, codreg, cod_zona, settore, flag_fittizio) VALUES ('OP0001', 'ROSSI', 'GIULIA', '02', 'INF', '110', '01', '01', 'N');
INSERT INTO operatori (codice, cognome, nome, tipo, cod_qualif, codreg, cod_zona, settore, flag_fittizio) VALUES ('OP0002', 'NERI', 'PAOLO', '01', 'AS', '110', '02', '02', 'N');
INSERT INTO operdett (codice, anno, perc_pres, ore_conv) VALUES ('OP0001', 2026, 100, 36);
INSERT INTO operatori_strutture (cod_operatore, tipo_struttura, codreg, codazsan, cod_zona, cod_ospedale) VALUES ('ADMIN', 'OSPEDALI', '110', '201', '01', '110001');
INSERT INTO operatori_strutture (cod_operatore, tipo_struttura, codreg, codazsan, cod_zona, cod_ospedale, cod_reparto) VALUES ('ADMIN', 'OSPEDALI_REPARTI', '110', '201', '01', '110002', '6001');
INSERT INTO clonabili (kuser, tipo, descr) VALUES ('ADMIN', '03', 'PROFILO MEDICO (DA ADMIN)');
INSERT INTO farmaci (sf_codice, sf_descrizione) VALUES ('004763', 'PARACETAMOLO 500MG CPR');
INSERT INTO farmaci (sf_codice, sf_descrizione) VALUES ('012745', 'FUROSEMIDE 25MG CPR');
INSERT INTO farmaci (sf_codice, sf_descrizione) VALUES ('023110', 'ENOXAPARINA 4000UI SIRINGA');
INSERT INTO rsa_tipo_assistito (codice, descrizione, cod_tipass, cod_autosu) VALUES ('2_S', 'ADULTO AUTOSUFFICIENTE', '2', 'S');
INSERT INTO rsa_tipo_assistito (codice, descrizione, cod_tipass, cod_autosu) VALUES ('3_S', 'ANZIANO AUTOSUFFICIENTE', '3', 'S');
INSERT INTO rsa_tipo_assistito (codice, descrizione, cod_tipass, cod_autosu) VALUES ('3_N', 'ANZIANO NON AUTOSUFFICIENTE', '3', 'N');
INSERT INTO rsa_tipo_istituto (codice, descrizione) VALUES ('RSA', 'RESIDENZA SANITARIA ASSISTENZIALE');
INSERT INTO rsa_tipo_istituto (codice, descrizione) VALUES ('RP', 'RESIDENZA PROTETTA');
INSERT INTO zk_rsa_orgmod (org_codice, org_descri, org_area) VALUES ('M1', 'MODULO ESTENSIVO', NULL);
INSERT INTO zk_rsa_orgmod (org_codice, org_descri, org_area) VALUES ('M2', 'MODULO DEMENZE', 'A');
INSERT INTO rsa_tipo_tariffa (tar_codice, tar_descri, tar_tipoist, tar_org_mod, tipo_assistito, tar_sansoc) VALUES ('RSA01', 'QUOTA SANITARIA RSA', 'RSA', 'M1', '3_N', 1);
INSERT INTO rsa_tipo_tariffa (tar_codice, tar_descri, tar_tipoist, tar_org_mod, tipo_assistito, tar_sansoc) VALUES ('RSA02', 'QUOTA SOCIALE RSA', 'RSA', 'M1', '3_N', 2);

-- login (issue 5): etichetta d'ambiente mostrata nella pagina principale (InfoSistemaEJB.getLabelAmbiente)
INSERT INTO isas_conf (conf_key, conf_txt) VALUES ('AMBIENTE_LABEL', 'AMBIENTE DI PROVA');

-- data layer (issue 3): procedure ISAS, profilo AMMINISTRATORE con ogni chiave di permesso
-- (CONS/INSE/MODI/CANC) su ogni procedura, utente ADMIN/ADMIN, configurazione ISAS
INSERT INTO isas_proc (isas_pid, isas_kproc, isas_descr) VALUES (1, 'SINS', 'SINS - CURE DOMICILIARI E SOCIO-SANITARIE');
INSERT INTO isas_proc (isas_pid, isas_kproc, isas_descr) VALUES (2, 'SINS_AS', 'SINS - ASSISTENZA SOCIALE');
INSERT INTO isas_proc (isas_pid, isas_kproc, isas_descr) VALUES (3, 'SINSPHT2', 'SINS - PHT');
INSERT INTO isas_proc (isas_pid, isas_kproc, isas_descr) VALUES (4, 'SINS_RS', 'SINS - RESIDENZE SANITARIE ASSISTENZIALI');
INSERT INTO isas_proc (isas_pid, isas_kproc, isas_descr) VALUES (5, 'SINS_PUA', 'SINS - PUNTO UNICO DI ACCESSO');
INSERT INTO isas_proc (isas_pid, isas_kproc, isas_descr) VALUES (6, 'SINS_PR', 'SINS - PRESIDI');
INSERT INTO isas_proc (isas_pid, isas_kproc, isas_descr) VALUES (7, 'SINS_MS', 'SINS - MEDICINA SPECIALISTICA');
INSERT INTO isas_proc (isas_pid, isas_kproc, isas_descr) VALUES (8, 'SINS_CS', 'SINS - CURE SANITARIE');
INSERT INTO isas_proc (isas_pid, isas_kproc, isas_descr) VALUES (9, 'PSA_INPS', 'PSA - INPS');
INSERT INTO isas_profile (isas_profid, isas_descr) VALUES (1, 'AMMINISTRATORE');
INSERT INTO isas_user (isas_uid, isas_kuser, isas_pwd, isas_descr, isas_gid, isas_dt_pwd) VALUES (1, 'ADMIN', 'ADMIN', 'AMMINISTRATORE DI SISTEMA', 1, SYSDATE);
INSERT INTO isas_userproc (isas_uid, isas_pid, isas_profid, isas_attivo) SELECT 1, isas_pid, 1, 'S' FROM isas_proc;
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'CARTELLA', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'ANAGMODI', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'CLS_ANAG', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'CART_APE', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_BADL', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'BADL', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_BARTH', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SKIBRADE', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SKIBRASS', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SCP_CIRS', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_CONLE', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'DOL_AD', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'DOL_BAM', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'IADL', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SCP_KPS', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SCPRESAN', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_RUG', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SCRUGRES', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SCPSPMSQ', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_WOUND', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_NEWS', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_SSADE', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_SSQAM', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_SSQPE', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_SSQRE', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_SSSTO', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_CBI', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_MDSC', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_MDSU', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_PFEIF', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_SKCL', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_SKINF', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_BRONC', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_DOLOR', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_COMA', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_HOSPI', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_MUST', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_SEDAZ', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_STAS', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_TIQ', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_NRS', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_PAP', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SVAMA', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'BART_MOD', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'DIS_COM', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_FIM', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_CIRS', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'RSACONTI', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PR_TABVC', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'LSTAPREF', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'LSTAGRAD', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'GRACRISN', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'RASKPUAC', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'INTOALLE', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SC_BISOG', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SCBISSAN', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'CONV_UVI', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'TERAPFMC', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PRESPIAN', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'TERASOMM', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PRESEROG', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'DIARIO', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'CONN_ATT', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'CONS_FSE', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'FLUX_MIN', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'FLUXMINS', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SCAVALUT', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'EXFLUSSI', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'ISTITUTI', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'ICD9', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'CFIGPROF', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'MEDICI', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'U_SOCSAN', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PRESIDI', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'TABUF', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PRESTAZ', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'TIPPIPP', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'PIPP', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'OSPE_REP', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SCL_MOD1', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_V_SOC', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_FAMIL', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_A_PUB', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_S_ABI', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_V_FIN', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_C_FU1', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_C_FU2', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_DECUB', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_VAUOD', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_P_AUT', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_VEUOD', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_A_PAT', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_A_TRA', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'SV_RSA', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'RSATARIF', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'A_COMUVM', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'RSAASSIS', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'OPERATOR', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) VALUES (1, 1, 'COMUNI', 'CONS', 1, SYSDATE);
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) SELECT 1, 1, isas_kfunc, 'INSE', 1, SYSDATE FROM isas_procprof WHERE isas_pid = 1 AND isas_profid = 1 AND isas_kserv = 'CONS';
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) SELECT 1, 1, isas_kfunc, 'MODI', 1, SYSDATE FROM isas_procprof WHERE isas_pid = 1 AND isas_profid = 1 AND isas_kserv = 'CONS';
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) SELECT 1, 1, isas_kfunc, 'CANC', 1, SYSDATE FROM isas_procprof WHERE isas_pid = 1 AND isas_profid = 1 AND isas_kserv = 'CONS';
INSERT INTO isas_procprof (isas_pid, isas_profid, isas_kfunc, isas_kserv, isas_flag, isas_date) SELECT p.isas_pid, 1, pp.isas_kfunc, pp.isas_kserv, 1, SYSDATE FROM isas_procprof pp, isas_proc p WHERE pp.isas_pid = 1 AND pp.isas_profid = 1 AND p.isas_pid <> 1;
INSERT INTO isas_conf (conf_key, conf_txt) VALUES ('LOTTO4_COLL_COHE', '/login.zul');
INSERT INTO isas_conf (conf_key, conf_txt) VALUES ('LOTTO4_COLL_NOCO', '/login.zul');

-- codetables (issue 7): tipo di prestazione (tippre) di ciascun tipo operatore, chiave TIPDEF<tipo>
-- letta da OperatoriEJB (int_tipo_prest del profilo) e da RMSkSOBaseEJB
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'TIPDEF02', '01');
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'TIPDEF03', '02');
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'TIPDEF04', '03');

-- masterdata (issue 6): presidi della regione 110 / USL 201 (conf codice_regione, codice_usl) con il periodo di validita'
INSERT INTO presidi_tab (codreg, codazsan, codpres, data_inizio, data_fine, despres, codzon, coddistr, codcom, tipopres, aster_tipopres, settore, tipo_ass1, tipo_ass2, flg_rct_sts11) VALUES ('110', '201', '000101', DATE '2000-01-01', NULL, 'POLIAMBULATORIO NORD-EST', '01', '0101', '042002', '0', '1', '0', 'S01', 'S02', 'N');
INSERT INTO presidi_tab (codreg, codazsan, codpres, data_inizio, data_fine, despres, codzon, coddistr, codcom, tipopres, aster_tipopres, settore, tipo_ass1, tipo_ass2, flg_rct_sts11) VALUES ('110', '201', '000102', DATE '2000-01-01', NULL, 'CASA DELLA SALUTE NORD-OVEST', '01', '0102', '042021', '0', '2', '2', 'S03', NULL, 'N');
INSERT INTO presidi_tab (codreg, codazsan, codpres, data_inizio, data_fine, despres, codzon, coddistr, codcom, tipopres, aster_tipopres, settore, tipo_ass1, tipo_ass2, flg_rct_sts11) VALUES ('110', '201', '000201', DATE '2000-01-01', NULL, 'RESIDENZA PROTETTA SUD', '02', '0201', '043023', '0', '3', '1', 'S05', NULL, 'N');
INSERT INTO presidi_tab (codreg, codazsan, codpres, data_inizio, data_fine, despres, codzon, coddistr, codcom, tipopres, aster_tipopres, settore, tipo_ass1, tipo_ass2, flg_rct_sts11) VALUES ('110', '201', '000900', DATE '2000-01-01', DATE '2010-12-31', 'PRESIDIO CHIUSO (TABELLA MINISTERIALE)', '01', '0101', '042002', '0', '1', '0', 'S01', NULL, 'S');

-- login (issue 5): utente ROSSIM/ROSSIM, medico di medicina generale (medici 100001) e non operatore,
-- con il suo codice fiscale come DN: accesso MMG (ManagerAccessoMMG) e accesso da token del portale
-- (ManagerAccessoFromPortale, PSRM_TOKEN con <codice_fiscale>RSSMRA60A01D451X</codice_fiscale>)
INSERT INTO isas_user (isas_uid, isas_kuser, isas_pwd, isas_descr, isas_gid, isas_dt_pwd) VALUES (501, 'ROSSIM', 'ROSSIM', 'ROSSI MARIO (MMG)', 1, SYSDATE);
INSERT INTO isas_user_dn (isas_uid, isas_dn) VALUES (501, 'RSSMRA60A01D451X');
INSERT INTO isas_userproc (isas_uid, isas_pid, isas_profid, isas_attivo) SELECT 501, isas_pid, 1, 'S' FROM isas_proc WHERE isas_kproc = 'SINS';
-- support: configurazione letta dai flussi FAR/SIAD (EveUtils.leggiConf: regione e ASL erogatrice,
-- ASL = ultime tre cifre dopo la regione) e indirizzo del servizio PDF (sostituto in stubs/,
-- pdfbollettino.stubs.PrintPDFServiceLocator, che rende i PDF in locale)
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'ADRSA_REG_ERO', '110');
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'ADRSA_ASL_ERO', '110201');
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'URL_PDFSERVICE', 'http://localhost:8080/PrintPDFService');

-- scales: scale di valutazione mostrate nel pannello delle scale (ScaleVal.getTabSchede, classe = controller aperto
-- da PulsanteScalePanelCtr); campo_data/campo_nome sono le chiavi sotto cui il pannello mette data e compilatore
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (1, 'INDICE DI BARTHEL', 'sc_barthel', 'dt_barthel', 'nm_barthel', 'bart_punt', 'N', 'ScalaBarthelFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (2, 'SCALA IADL', 'sc_iadl', 'dt_iadl', 'nm_iadl', 'iadl_punt', 'N', 'ScalaIADLFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (3, 'INDICE ADL', 'sc_badl', 'dt_adl', 'nm_adl', 'adl_punt', 'N', 'ScalaADLIndexFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (4, 'SCALA DI BRADEN', 'sc_braden', 'dt_braden', 'nm_braden', 'bart_punt', 'N', 'ScalaBradenFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (5, 'SCALA DI CONLEY', 'sc_conley', 'dt_conley', 'nm_conley', 'bart_punt', 'N', 'ScalaConleyFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (6, 'SPMSQ', 'scp_spmsq', 'dt_spmsq', 'nm_spmsq', 'scp_spmsq_punt', 'N', 'ScalaSPMSQFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (7, 'CIRS', 'scp_cirs', 'dt_cirs', 'nm_cirs', 'scp_cirs_punt', 'N', 'ScalaCirsFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (8, 'CIRS MODIFICATA', 'sc_cirs', 'dt_cirsmod', 'nm_cirsmod', 'cirs_mobilita', 'N', 'ScalaCirsModFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (9, 'INDICE DI BRASS', 'sc_brass', 'dt_brass', 'nm_brass', 'brass_punt', 'N', 'ScalaBrassFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (10, 'INDICE DI BARTHEL MODIFICATO', 'sc_bim', 'dt_bim', 'nm_bim', 'sc_bim_punt', 'N', 'ScalaBarthelIndexModFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (11, 'SCALA NEWS', 'sc_news', 'dt_news', 'nm_news', 'sc_news_punt', 'N', 'ScalaNewsFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (12, 'SCALA FIM', 'sc_fim', 'dt_fim', 'nm_fim', 'punteggio_i', 'N', 'ScalaFimFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (13, 'DISABILITA COMUNICATIVA', 'sc_disabilita', 'dt_discom', 'nm_discom', 'sc_dis_punt', 'N', 'ScalaDisabilitaComFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (14, 'DOLORE NELLADULTO', 'sc_dolore_ad', 'dt_dolad', 'nm_dolad', 'dol_punt', 'N', 'ScalaDoloreAdFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (15, 'DOLORE NEL BAMBINO', 'sc_dolore_bam', 'dt_dolbam', 'nm_dolbam', 'dol_punt', 'N', 'ScalaDoloreBamFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (16, 'SCALA WOUND', 'sc_wound', 'dt_wound', 'nm_wound', 'wound_punt', 'N', 'ScalaWoundFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (17, 'SCALA DI KARNOFSKY', 'sc_kps', 'dt_kps', 'nm_kps', 'kps_punt', 'N', 'ScalaKarnofskyFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (18, 'VALUTAZIONE DEI BISOGNI', 'sc_bisogni', 'dt_bisogni', 'nm_bisogni', 'bisogni_punt', 'N', 'ScalaBisogniFormCtrl', 'S');
-- cartella (CartellaBaseEJB, DiarioEJB)
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cittadinanza, cod_fisc, cod_reg, cod_usl, data_apertura, cod_operatore, nmax_contatti) VALUES (1, 'ESPOSITO', 'MARIA', 'F', DATE '1938-03-12', '042002', '100', 'SPSMRA38C52A271K', '110', '201000001', DATE '2024-01-15', 'ADMIN', 0);
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cittadinanza, cod_fisc, cod_reg, cod_usl, data_apertura, cod_operatore, nmax_contatti) VALUES (2, 'FERRARI', 'GIUSEPPE', 'M', DATE '1945-11-02', '042021', '100', 'FRRGPP45S02E388T', '110', '201000002', DATE '2024-02-20', 'ADMIN', 0);
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cittadinanza, cod_fisc, cod_reg, cod_usl, data_apertura, cod_operatore, nmax_contatti) VALUES (3, 'POPESCU', 'ELENA', 'F', DATE '2012-06-30', '043023', '235', 'PPSLNE12H70E783P', '110', '202000003', DATE '2024-03-05', 'ADMIN', 0);
INSERT INTO zk_rsa_diario (n_cartella, progr_inse, progr_modi, tipo_operatore, data_diario, testo, op_inse, data_inse, ora_inse) VALUES (1, 1, 1, '03', DATE '2024-01-16', 'Ingresso in struttura, condizioni generali discrete.', 'ADMIN', DATE '2024-01-16', '09:30');
