
-- righe di riferimento delle anagrafiche di base e delle combo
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
INSERT INTO ftmedici (t_med, t_desc) VALUES ('1', 'MEDICO DI MEDICINA GENERALE');
INSERT INTO ftmedici (t_med, t_desc) VALUES ('2', 'PEDIATRA DI LIBERA SCELTA');
INSERT INTO ftmedici (t_med, t_desc) VALUES ('4', 'SPECIALISTA');
INSERT INTO medici (mecodi, mecogn, menome, mefisc, metipo, mearea, metel_amb, mereg, meusl, mezona) VALUES ('100001', 'ROSSI', 'MARIO', 'RSSMRA60A01D451X', '1', '01', '0731 200100', '110', '201', '01');
INSERT INTO medici (mecodi, mecogn, menome, mefisc, metipo, mearea, metel_amb, mereg, meusl, mezona) VALUES ('100002', 'BIANCHI', 'ANNA', 'BNCNNA65B41D451Y', '1', '02', '0731 200200', '110', '201', '02');
INSERT INTO medici (mecodi, mecogn, menome, mefisc, metipo, mearea, metel_amb, mereg, meusl, mezona) VALUES ('100003', 'VERDI', 'LUCA', 'VRDLCU70C01D451Z', '2', '01', '0731 200300', '110', '201', '01');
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
INSERT INTO tippipp (tip_cod, tip_des, tip_default) VALUES ('3', 'ASSISTENZA DOMICILIARE INTEGRATA', 'ADI01');
INSERT INTO tippipp (tip_cod, tip_des, tip_default) VALUES ('2', 'ASSISTENZA DOMICILIARE PROGRAMMATA', 'ADP01');
INSERT INTO tabpipp (pipp_codi, pipp_tipo, pipp_des, pipp_tipomed, pipp_codpaghe) VALUES ('ADI01', '3', 'ACCESSO ADI', '3', 'P101');
INSERT INTO tabpipp (pipp_codi, pipp_tipo, pipp_des, pipp_tipomed, pipp_codpaghe) VALUES ('ADP01', '2', 'ACCESSO ADP', '1', 'P201');
INSERT INTO tabpipp (pipp_codi, pipp_tipo, pipp_des, pipp_tipomed, pipp_codpaghe) VALUES ('PIP01', '3', 'PRESTAZIONE DI PARTICOLARE IMPEGNO', '3', 'P102');
INSERT INTO f_magazzini (mag_cod, mag_des, tipo_serv) VALUES (1, 'FARMACIA OSPEDALIERA NORD', 'F');
INSERT INTO f_magazzini (mag_cod, mag_des, tipo_serv) VALUES (2, 'FARMACIA TERRITORIALE SUD', 'P');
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
INSERT INTO parent (codice, descrizione) VALUES ('C', 'CONIUGE');
INSERT INTO parent (codice, descrizione) VALUES ('CO', 'COGNATO');
INSERT INTO parent (codice, descrizione) VALUES ('FI', 'FIGLIO/A');
INSERT INTO parent (codice, descrizione) VALUES ('G', 'GENITORE');
INSERT INTO parent (codice, descrizione) VALUES ('GE', 'GENERO');
INSERT INTO parent (codice, descrizione) VALUES ('FR', 'FRATELLO/SORELLA');

-- configurazione del processo SINS letta nel profilo dell'operatore al login
-- (codice regione/USL dei presidi, ubicazione 7 = Regione Marche, versione del database)
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'codice_regione', '110');
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'codice_usl', '201');
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'ADRSA_UBIC', '7');
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'VERSIONE', '01.00');

-- voci delle tabelle di codifica, tipi/qualifiche operatore, l'utente ADMIN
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
INSERT INTO zk_rsa_orgmod (org_codice, org_descri, org_area) VALUES ('M1', 'MODULO ESTENSIVO', NULL);
INSERT INTO zk_rsa_orgmod (org_codice, org_descri, org_area) VALUES ('M2', 'MODULO DEMENZE', 'A');
INSERT INTO rsa_tipo_tariffa (tar_codice, tar_descri, tar_tipoist, tar_org_mod, tipo_assistito, tar_sansoc) VALUES ('RSA01', 'QUOTA SANITARIA RSA', 'RSA', 'M1', '3_N', 1);
INSERT INTO rsa_tipo_tariffa (tar_codice, tar_descri, tar_tipoist, tar_org_mod, tipo_assistito, tar_sansoc) VALUES ('RSA02', 'QUOTA SOCIALE RSA', 'RSA', 'M1', '3_N', 2);

-- etichetta d'ambiente mostrata nella pagina principale (InfoSistemaEJB.getLabelAmbiente)
INSERT INTO isas_conf (conf_key, conf_txt) VALUES ('AMBIENTE_LABEL', 'AMBIENTE DI PROVA');

-- procedure ISAS, profilo AMMINISTRATORE con ogni chiave di permesso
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

-- tipo di prestazione (tippre) di ciascun tipo operatore, chiave TIPDEF<tipo>
-- letta da OperatoriEJB (int_tipo_prest del profilo) e da RMSkSOBaseEJB
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'TIPDEF02', '01');
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'TIPDEF03', '02');
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'TIPDEF04', '03');

-- presidi della regione 110 / USL 201 (conf codice_regione, codice_usl) con il periodo di validita'
INSERT INTO presidi_tab (codreg, codazsan, codpres, data_inizio, data_fine, despres, codzon, coddistr, codcom, tipopres, aster_tipopres, settore, tipo_ass1, tipo_ass2, flg_rct_sts11) VALUES ('110', '201', '000101', DATE '2000-01-01', NULL, 'POLIAMBULATORIO NORD-EST', '01', '0101', '042002', '0', '1', '0', 'S01', 'S02', 'N');
INSERT INTO presidi_tab (codreg, codazsan, codpres, data_inizio, data_fine, despres, codzon, coddistr, codcom, tipopres, aster_tipopres, settore, tipo_ass1, tipo_ass2, flg_rct_sts11) VALUES ('110', '201', '000102', DATE '2000-01-01', NULL, 'CASA DELLA SALUTE NORD-OVEST', '01', '0102', '042021', '0', '2', '2', 'S03', NULL, 'N');
INSERT INTO presidi_tab (codreg, codazsan, codpres, data_inizio, data_fine, despres, codzon, coddistr, codcom, tipopres, aster_tipopres, settore, tipo_ass1, tipo_ass2, flg_rct_sts11) VALUES ('110', '201', '000201', DATE '2000-01-01', NULL, 'RESIDENZA PROTETTA SUD', '02', '0201', '043023', '0', '3', '1', 'S05', NULL, 'N');
INSERT INTO presidi_tab (codreg, codazsan, codpres, data_inizio, data_fine, despres, codzon, coddistr, codcom, tipopres, aster_tipopres, settore, tipo_ass1, tipo_ass2, flg_rct_sts11) VALUES ('110', '201', '000900', DATE '2000-01-01', DATE '2010-12-31', 'PRESIDIO CHIUSO (TABELLA MINISTERIALE)', '01', '0101', '042002', '0', '1', '0', 'S01', NULL, 'S');

-- utente ROSSIM/ROSSIM, medico di medicina generale (medici 100001) e non operatore,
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
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (1, 'INDICE DI BARTHEL', 'sc_barthel', 'dt_barthel', 'nm_barthel', 'bart_punt', 'S', 'ScalaBarthelFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (2, 'SCALA IADL', 'sc_iadl', 'dt_iadl', 'nm_iadl', 'iadl_punt', 'S', 'ScalaIADLFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (3, 'INDICE ADL', 'sc_badl', 'dt_adl', 'nm_adl', 'adl_punt', 'S', 'ScalaADLIndexFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (4, 'SCALA DI BRADEN', 'sc_braden', 'dt_braden', 'nm_braden', 'sc_braden_punt', 'S', 'ScalaBradenFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (5, 'SCALA DI CONLEY', 'sc_conley', 'dt_conley', 'nm_conley', 'sc_conley_punt', 'S', 'ScalaConleyFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (6, 'SPMSQ', 'scp_spmsq', 'dt_spmsq', 'nm_spmsq', 'scp_spmsq_punt', 'S', 'ScalaSPMSQFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (7, 'CIRS', 'scp_cirs', 'dt_cirs', 'nm_cirs', 'scp_cirs_punt', 'S', 'ScalaCirsFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (8, 'CIRS MODIFICATA', 'sc_cirs', 'dt_cirsmod', 'nm_cirsmod', 'cirs_comorbidita', 'N', 'ScalaCirsModFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (9, 'INDICE DI BRASS', 'sc_brass', 'dt_brass', 'nm_brass', 'brass_index', 'S', 'ScalaBrassFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (10, 'INDICE DI BARTHEL MODIFICATO', 'sc_bim', 'dt_bim', 'nm_bim', 'sc_bim_punt', 'S', 'ScalaBarthelIndexModFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (11, 'SCALA NEWS', 'sc_news', 'dt_news', 'nm_news', 'sc_news_punt', 'S', 'ScalaNewsFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (12, 'SCALA FIM', 'sc_fim', 'dt_fim', 'nm_fim', 'punteggio_i', 'S', 'ScalaFimFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (13, 'DISABILITA COMUNICATIVA', 'sc_disabilita', 'dt_discom', 'nm_discom', 'sc_dis_punt', 'S', 'ScalaDisabilitaComFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (67, 'DOLORE NELLADULTO', 'sc_dolore_ad', 'dt_dolad', 'nm_dolad', 'dol_punt', 'S', 'ScalaDoloreAdFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (66, 'DOLORE NEL BAMBINO', 'sc_dolore_bam', 'dt_dolbam', 'nm_dolbam', 'dol_punt', 'S', 'ScalaDoloreBamFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (16, 'SCALA WOUND', 'sc_wound', 'dt_wound', 'nm_wound', 'wound_punt', 'S', 'ScalaWoundFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (17, 'SCALA DI KARNOFSKY', 'sc_kps', 'dt_kps', 'nm_kps', 'kps_punt', 'S', 'ScalaKarnofskyFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (18, 'VALUTAZIONE DEI BISOGNI', 'sc_bisogni', 'dt_bisogni', 'nm_bisogni', 'bisogni_punt', 'S', 'ScalaBisogniFormCtrl', 'S');
-- cartella (CartellaBaseEJB, DiarioEJB)
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cittadinanza, cod_fisc, cod_reg, cod_usl, data_apertura, cod_operatore, nmax_contatti) VALUES (1, 'ESPOSITO', 'MARIA', 'F', DATE '1938-03-12', '042002', '100', 'SPSMRA38C52A271K', '110', '201000001', DATE '2024-01-15', 'ADMIN', 0);
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cittadinanza, cod_fisc, cod_reg, cod_usl, data_apertura, cod_operatore, nmax_contatti) VALUES (2, 'FERRARI', 'GIUSEPPE', 'M', DATE '1945-11-02', '042021', '100', 'FRRGPP45S02E388T', '110', '201000002', DATE '2024-02-20', 'ADMIN', 0);
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cittadinanza, cod_fisc, cod_reg, cod_usl, data_apertura, cod_operatore, nmax_contatti) VALUES (3, 'POPESCU', 'ELENA', 'F', DATE '2012-06-30', '043023', '235', 'PPSLNE12H70E783P', '110', '202000003', DATE '2024-03-05', 'ADMIN', 0);
INSERT INTO zk_rsa_diario (n_cartella, progr_inse, progr_modi, tipo_operatore, data_diario, testo, op_inse, data_inse, ora_inse) VALUES (1, 1, 1, '03', DATE '2024-01-16', 'Ingresso in struttura, condizioni generali discrete.', 'ADMIN', DATE '2024-01-16', '09:30');

-- anagrafe assistiti locale (fassi) con due persone ancora senza cartella e le tre
-- con cartella; dati anagrafici (anagra_c) delle cartelle di prova, con una variazione per lo storico
INSERT INTO fassi (afisc, cognome, nome, datans, comunenas, sesso, cittadinanza, comune_res, indirizzo_res, cap_res, comune_dom, indirizzo_dom, codicereg, cod_medico, cod_usl, motivo_var, numtel1) VALUES ('BNCLRA50A41A271X', 'BIANCHI', 'LAURA', DATE '1950-01-01', '042002', 'F', '100', '042002', 'VIA ROMA 5', '60121', '042002', 'VIA ROMA 5', '201000010', '100001', '201000010', '0', '071 111111');
INSERT INTO fassi (afisc, cognome, nome, datans, comunenas, sesso, cittadinanza, comune_res, indirizzo_res, cap_res, comune_dom, indirizzo_dom, codicereg, cod_medico, cod_usl, motivo_var, numtel1) VALUES ('BNCPLA48B12E388Y', 'BIANCHI', 'PAOLO', DATE '1948-02-12', '042021', 'M', '100', '042002', 'VIA ROMA 5', '60121', '042002', 'VIA ROMA 5', '201000011', '100002', '201000011', '0', '071 111111');
INSERT INTO fassi (afisc, cognome, nome, datans, comunenas, sesso, cittadinanza, comune_res, indirizzo_res, cap_res, codicereg, cod_medico, cod_usl, motivo_var) VALUES ('SPSMRA38C52A271K', 'ESPOSITO', 'MARIA', DATE '1938-03-12', '042002', 'F', '100', '042002', 'VIA MARCONI 1', '60121', '110', '100001', '201000001', '0');
INSERT INTO fassi (afisc, cognome, nome, datans, comunenas, sesso, cittadinanza, comune_res, indirizzo_res, cap_res, codicereg, cod_medico, cod_usl, motivo_var) VALUES ('FRRGPP45S02E388T', 'FERRARI', 'GIUSEPPE', DATE '1945-11-02', '042021', 'M', '100', '042021', 'CORSO MATTEOTTI 8', '60035', '110', '100002', '201000002', '0');
INSERT INTO anagra_c (n_cartella, data_variazione, indirizzo, citta, cap, prov, regione, usl, dom_indiriz, dom_citta, dom_prov, cod_med, telefono1, comune_rep, areadis_rep) VALUES (1, DATE '2024-01-15', 'VIA MARCONI 1', '042002', '60121', 'AN', '110', '201', 'VIA MARCONI 1', '042002', 'AN', '100001', '071 222222', '000000', '000000');
INSERT INTO anagra_c (n_cartella, data_variazione, indirizzo, citta, cap, prov, regione, usl, dom_indiriz, dom_citta, dom_prov, cod_med, telefono1, comune_rep, areadis_rep) VALUES (1, DATE '2024-06-01', 'VIA MARCONI 1', '042002', '60121', 'AN', '110', '201', 'VIA GRAMSCI 3', '042021', 'AN', '100003', '071 222222', '000000', '000000');
INSERT INTO anagra_c (n_cartella, data_variazione, indirizzo, citta, cap, prov, regione, usl, dom_indiriz, dom_citta, dom_prov, cod_med, telefono1, comune_rep, areadis_rep) VALUES (2, DATE '2024-02-20', 'CORSO MATTEOTTI 8', '042021', '60035', 'AN', '110', '201', 'CORSO MATTEOTTI 8', '042021', 'AN', '100002', '0731 333333', '000000', '000000');
INSERT INTO anagra_c (n_cartella, data_variazione, indirizzo, citta, cap, prov, regione, usl, dom_indiriz, dom_citta, dom_prov, cod_med, comune_rep, areadis_rep) VALUES (3, DATE '2024-03-05', 'VIA LIBERTA 20', '043023', '62100', 'MC', '110', '202', 'VIA LIBERTA 20', '043023', 'MC', '100001', '000000', '000000');
INSERT INTO progetto (n_cartella, pr_data) VALUES (1, DATE '2024-01-15');
INSERT INTO progetto (n_cartella, pr_data) VALUES (2, DATE '2024-02-20');
INSERT INTO progetto (n_cartella, pr_data) VALUES (3, DATE '2024-03-05');
-- vso (scheda della segreteria organizzativa): voci delle combo della scheda, frequenze del PAI, tipi di
-- operatore della prima visita e dei presenti UVI, commissioni UVM, una scheda SO dell'assistito 1 con
-- presenti UVI, valutazione dei bisogni e configurazione bisogni -> prestazioni/obiettivi del PAI
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RMTPCURA', '1', 'CURE DOMICILIARI');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RMTPCURA', '2', 'CURE PRESTAZIONALI');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RMTPCURA', '3', 'CURE RESIDENZIALI');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('LVPRESCR', '1', 'PRIMO LIVELLO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('LVPRESCR', '2', 'SECONDO LIVELLO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('LVPRESCR', '3', 'TERZO LIVELLO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FMRICH', '1', 'MEDICO DI MEDICINA GENERALE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FMRICH', '2', 'OSPEDALE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FMRICH', '3', 'FAMILIARE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('MOTIVO', '1', 'DIMISSIONE OSPEDALIERA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('MOTIVO', '2', 'PEGGIORAMENTO DELLE CONDIZIONI');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FLMOTCON', '1', 'OBIETTIVI RAGGIUNTI');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FLMOTCON', '2', 'RICOVERO IN STRUTTURA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FLMOTCON', '3', 'DECESSO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RMAUTSUF', '1', 'AUTOSUFFICIENTE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RMAUTSUF', '2', 'PARZIALMENTE AUTOSUFFICIENTE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RMAUTSUF', '3', 'NON AUTOSUFFICIENTE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RMBADA', '1', 'NESSUNA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RMBADA', '2', 'ASSISTENTE FAMILIARE CONVIVENTE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RMBADA', '3', 'ASSISTENTE FAMILIARE A ORE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RSSTRPRV', '1', 'DOMICILIO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RSSTRPRV', '2', 'OSPEDALE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RSRICDTV', '1', 'ASSISTITO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RSRICDTV', '2', 'FAMILIARE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RSMTRCST', '1', 'ASSISTENZA SANITARIA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RSMTRCST', '2', 'SOLLIEVO DELLA FAMIGLIA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FREQAC', '1', '1 VOLTA A SETTIMANA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FREQAC', '2', '2 VOLTE A SETTIMANA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FREQAC', '7', 'TUTTI I GIORNI');
INSERT INTO opertipo (isas_kproc, key_subset, cod_tipo, desc_tipo) VALUES ('GENERIC', 'SOOPPRVS', '02', 'INFERMIERE');
INSERT INTO opertipo (isas_kproc, key_subset, cod_tipo, desc_tipo) VALUES ('GENERIC', 'SOOPPRVS', '03', 'MEDICO');
INSERT INTO opertipo (isas_kproc, key_subset, cod_tipo, desc_tipo) VALUES ('GENERIC', 'OPPREUVI', '01', 'ASSISTENTE SOCIALE');
INSERT INTO opertipo (isas_kproc, key_subset, cod_tipo, desc_tipo) VALUES ('GENERIC', 'OPPREUVI', '03', 'MEDICO');
INSERT INTO opertipo (isas_kproc, key_subset, cod_tipo, desc_tipo) VALUES ('GENERIC', 'OPPREUVI', '99', 'MEDICO DI MEDICINA GENERALE');
INSERT INTO comuvm (cm_cod_comm, cm_descr, cm_giorno, cod_zona, cod_distretto_uvm, presidio_pas) VALUES (1, 'COMMISSIONE UVM DEL LUNEDI''', '1', '01', '0101', NULL);
INSERT INTO comuvm (cm_cod_comm, cm_descr, cm_giorno, cod_zona, cod_distretto_uvm, presidio_pas) VALUES (2, 'COMMISSIONE UVM DEL GIOVEDI''', '4', '01', '0101', NULL);
INSERT INTO rm_skso (n_cartella, id_skso, pr_data_puac, pr_revisione, presa_carico_livello, cod_distretto_verbale, cod_zona_verbale, cod_commis_uvm, pr_num_verbale, pr_data_verbale_uvm, cod_case_manager, pv_tp_operatore, caregiver_cognome, caregiver_nome, caregiver_telefono, caregiver_grado_parentela, ispianocongelato, pr_obiettivo) VALUES (1, 1, DATE '2024-04-02', '2', '1', '0101', '01', '1', 12, DATE '2024-04-10', 'OP0001', '02', 'ESPOSITO', 'ANNA', '0712345678', 'FI', 'N', 'Assistenza domiciliare integrata dopo la dimissione');
INSERT INTO rm_skso_mmg (n_cartella, id_skso, richiedente, cod_med, tipocura, data_richiesta, data_inizio, data_fine, autosufficienza, flag_deamb, flag_trasporto, stato_civile, num_fam, badante, conviventi, sitfam, cod_distretto, cod_zona, pr_motivo, tipo_ute, accessi_mmg, b2, b3, tit_studio) VALUES (1, 1, '1', NULL, '1', DATE '2024-04-01', DATE '2024-04-15', DATE '2025-04-14', '2', 'S', 'N', '5', 1, '2', '1', '2', '0101', '01', '1', NULL, 0, '2', '1', NULL);
INSERT INTO rm_puauvm_commissione (n_cartella, id_skso, pr_presenza, pr_tipo, pr_operatore, pr_partecipa, pr_responsabile) VALUES (1, 1, 1, '03', 'ADMIN', 'S', 'S');
INSERT INTO rm_puauvm_commissione (n_cartella, id_skso, pr_presenza, pr_tipo, pr_operatore_cognome, pr_operatore_nome, pr_partecipa, pr_responsabile) VALUES (1, 1, 2, '01', 'BIANCHI', 'LAURA', 'S', 'N');
INSERT INTO sc_bisogni (n_cartella, data, tempo_t, cod_operatore, id_skso, bis_autonomia, valutazione, rischio_febbre, prest_prelievo) VALUES (1, DATE '2024-04-08', 0, 'ADMIN', 1, '2', '1', 'S', 'S');
INSERT INTO sc_bisogni_prest (bisogno, tipocura, prest_cod) VALUES ('DEFAULT', '1', 'MED001');
INSERT INTO sc_bisogni_prest (bisogno, tipocura, prest_cod) VALUES ('PREST_PRELIEVO', NULL, 'INF002');
INSERT INTO sc_bisogni_prest (bisogno, tipocura, prest_cod) VALUES ('RISCHIO_FEBBRE', '1', 'INF001');
INSERT INTO sc_bisogni_obiettivi (bisogno, livello, obiettivo) VALUES ('DEFAULT', 0, '01');
INSERT INTO sc_bisogni_obiettivi (bisogno, livello, obiettivo) VALUES ('AUTONOMIA2', 1, '01');
-- punteggi dei bisogni (ScalaBisogniPuntManager): livello di autonomia scelto (db_name del radiogroup + valore) e
-- riabilitazione neurologica e ortopedica, di cui conta la piu' alta
INSERT INTO sc_bisogni_punt (id_bisogno, punteggio) VALUES ('BIS_AUTONOMIA1', 0);
INSERT INTO sc_bisogni_punt (id_bisogno, punteggio) VALUES ('BIS_AUTONOMIA2', 3);
INSERT INTO sc_bisogni_punt (id_bisogno, punteggio) VALUES ('BIS_AUTONOMIA3', 6);
INSERT INTO sc_bisogni_punt (id_bisogno, punteggio) VALUES ('RIAB_NEUROLOGICA', 4);
INSERT INTO sc_bisogni_punt (id_bisogno, punteggio) VALUES ('RIAB_ORTOPEDICA', 2);
-- vscale1 (pannello e form delle scale): scale BADL e presidi sanitari nel pannello; scale abilitate per il tipo
-- operatore "00" che la scheda SO passa al pannello (tab_schede_cont, filtro di ScaleVal.getTabSchede)
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (51, 'SCALA BADL', 'sc_badl', 'dt_badl', 'nm_badl', 'badl_punt', 'S', 'ScalaADLFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (52, 'PRESIDI SANITARI', 'sc_presidi_san', 'dt_presan', 'nm_presan', 'presan_punt', 'N', 'ScalaPresidiSanFormCtrl', 'S');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (1, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (2, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (3, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (4, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (5, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (6, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (7, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (8, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (9, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (10, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (11, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (12, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (13, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (67, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (66, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (16, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (17, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (51, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (52, '00');
-- vscale1: voci dei tipi di presidio sanitario (PanelPresidiSanCtrl.populateComboBox)
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CATVESTI', '01', 'CATETERE A PERMANENZA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CATVESTI', '02', 'CATETERE SOVRAPUBICO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CATVESNU', '12', 'CH 12');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CATVESNU', '14', 'CH 14');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CATVESNU', '16', 'CH 16');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CATVENTI', '01', 'PICC');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CATVENTI', '02', 'PORT-A-CATH');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('PEGSNGTI', '01', 'PEG');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('PEGSNGTI', '02', 'SNG');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('PEGSNGTI', '03', 'PEJ');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CANTRATI', '01', 'CUFFIATA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CANTRATI', '02', 'NON CUFFIATA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('DRENAGTI', '01', 'IN ASPIRAZIONE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('DRENAGTI', '02', 'A CADUTA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('UROSTOTI', '01', 'NEFROSTOMIA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('UROSTOTI', '02', 'URETEROSTOMIA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('STOINTTI', '01', 'COLOSTOMIA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('STOINTTI', '02', 'ILEOSTOMIA');
-- vscale1: schede di esempio della signora ESPOSITO (cartella 1) mostrate nel pannello
INSERT INTO sc_braden (n_cartella, data, tempo_t, cod_operatore, nome, data_test, sc_braden_punt, brad_sensoriale, brad_macera, brad_attivita, brad_mobilita, brad_nutri, brad_frizione) VALUES (1, DATE '2024-02-01', 0, 'ADMIN', 'ADMIN', DATE '2024-02-01', 15, '3', '2', '2', '3', '3', '2');
INSERT INTO sc_barthel (n_cartella, data, tempo_t, cod_operatore, nome, data_test, bart_punt, bart_alimenti, bart_abbigliamento, bart_toilette, bart_bagno, bart_defecazione, bart_minzione, bart_spostare, bart_wc, bart_camm, bart_scale) VALUES (1, DATE '2024-02-01', 0, 'ADMIN', 'ADMIN', DATE '2024-02-01', 55, '10', '5', '1', '1', '10', '5', '10', '5', '10', '0');

-- stati della richiesta RSA e motivi di dimissione (tab_voci), istituti con tipologie,
-- posti e tariffe; tre assistiti con scheda SO e richiesta RSA in graduatoria (901 e 903 in lista, 902 prenotato
-- presso IST01), preferenze e richiesta per la scheda SO 1/1; un ospite ricoverato (904) con terapia e somministrazioni
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RPRSASTA', 'AT', 'IN ATTESA DI VALUTAZIONE');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RPRSASTA', 'GR', 'IN GRADUATORIA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RPRSASTA', 'PR', 'PRENOTATO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RPRSASTA', 'ED', 'ENTRATO IN STRUTTURA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RPRSASTA', 'CH', 'CONCLUSA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RPRSASTA', 'RI', 'RINUNCIATO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('RPRSASTA', 'NI', 'NON IDONEO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FTTIPDIM', '1', 'DIMISSIONE AL DOMICILIO');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FTTIPDIM', '2', 'TRASFERIMENTO AD ALTRA STRUTTURA');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('FTTIPDIM', '3', 'DECESSO');
INSERT INTO istituti (ist_codice, st_nome, st_indir, st_comu, st_cap, st_telef, st_tipoges, fl_gest_grad, zona_presidio, distretto_presidio) VALUES ('IST01', 'RSA VILLA SERENA', 'VIA DEI PINI 12', '042002', '60121', '071111222', '1', 'S', '01', '0101');
INSERT INTO istituti (ist_codice, st_nome, st_indir, st_comu, st_cap, st_telef, st_tipoges, fl_gest_grad, zona_presidio, distretto_presidio) VALUES ('IST02', 'RSA SAN GIUSEPPE', 'VIA ROMA 3', '042021', '60035', '0731333444', '2', 'S', '01', '0102');
INSERT INTO istituti (ist_codice, st_nome, st_indir, st_comu, st_cap, st_telef, st_tipoges, fl_gest_grad, zona_presidio, distretto_presidio) VALUES ('IST03', 'RESIDENZA PROTETTA LE QUERCE', 'VIA VERDI 40', '043023', '62100', '0733555666', '1', 'N', '02', '0201');
INSERT INTO rsa_tipologia_istituto (codice_ist, tipoist, org_mod) VALUES ('IST01', 'RSA', 'M1');
INSERT INTO rsa_tipologia_istituto (codice_ist, tipoist, org_mod) VALUES ('IST02', 'RSA', 'M1');
INSERT INTO rsa_tipologia_istituto (codice_ist, tipoist, org_mod) VALUES ('IST02', 'RSA', 'M2');
INSERT INTO rsa_tipologia_istituto (codice_ist, tipoist, org_mod) VALUES ('IST03', 'RP', 'M1');
INSERT INTO rsa_posti_istituto (cod_istituto, cod_tipoist, cod_org_mod, giorno_sett, posti_m, posti_f, posti_disp_m, posti_disp_f, flag_dist_sesso) SELECT 'IST01', 'RSA', 'M1', X, 20, 20, 5, 4, 'N' FROM SYSTEM_RANGE(1, 7);
INSERT INTO rsa_posti_istituto (cod_istituto, cod_tipoist, cod_org_mod, giorno_sett, posti_m, posti_f, posti_disp_m, posti_disp_f, flag_dist_sesso) SELECT 'IST02', 'RSA', 'M1', X, 30, 30, 2, 3, 'S' FROM SYSTEM_RANGE(1, 7);
INSERT INTO rsa_tariffe (tar_codist, tar_codice, tar_datini, tar_datfin, tar_totale) VALUES ('IST01', 'RSA01', DATE '2026-01-01', NULL, 95.50);
INSERT INTO rsa_tariffe (tar_codist, tar_codice, tar_datini, tar_datfin, tar_totale) VALUES ('IST01', 'RSA02', DATE '2026-01-01', NULL, 48.00);
INSERT INTO rsa_tariffe (tar_codist, tar_codice, tar_datini, tar_datfin, tar_totale) VALUES ('IST02', 'RSA01', DATE '2026-01-01', NULL, 101.00);
INSERT INTO rsa_tariffe (tar_codist, tar_codice, tar_datini, tar_datfin, tar_totale) VALUES ('IST02', 'RSA02', DATE '2026-01-01', NULL, 52.30);
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cod_fisc, data_apertura, cod_operatore) VALUES (901, 'BIANCHI', 'ANNA', 'F', DATE '1935-03-12', '042002', 'BNCNNA35C52A271X', DATE '2026-09-01', 'ADMIN');
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cod_fisc, data_apertura, cod_operatore) VALUES (902, 'VERDI', 'LUIGI', 'M', DATE '1940-07-01', '042021', 'VRDLGU40L01E388X', DATE '2026-09-10', 'ADMIN');
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cod_fisc, data_apertura, cod_operatore) VALUES (903, 'GALLI', 'ROSA', 'F', DATE '1931-11-20', '043023', 'GLLRSO31S60E783X', DATE '2026-09-15', 'ADMIN');
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cod_fisc, data_apertura, cod_operatore) VALUES (904, 'MARINI', 'CARLO', 'M', DATE '1938-05-05', '042002', 'MRNCRL38E05A271X', DATE '2026-05-20', 'ADMIN');
INSERT INTO rm_skso (n_cartella, id_skso, pr_data_puac, data_presa_carico_skso, cod_distretto_verbale, cod_zona_verbale, ispianocongelato) VALUES (901, 1, DATE '2026-09-20', DATE '2026-10-01', '0101', '01', 'N');
INSERT INTO rm_skso (n_cartella, id_skso, pr_data_puac, data_presa_carico_skso, cod_distretto_verbale, cod_zona_verbale, ispianocongelato) VALUES (902, 1, DATE '2026-09-25', DATE '2026-10-05', '0102', '01', 'N');
INSERT INTO rm_skso (n_cartella, id_skso, pr_data_puac, data_presa_carico_skso, ispianocongelato) VALUES (903, 1, DATE '2026-10-02', DATE '2026-10-12', 'N');
INSERT INTO rm_skso_mmg (n_cartella, id_skso, richiedente, tipocura, data_richiesta, data_inizio, data_fine, stato_civile, tit_studio, cod_distretto, cod_zona) VALUES (901, 1, '1', '3', DATE '2026-09-15', DATE '2026-11-01', DATE '2027-04-30', '5', '2', '0101', '01');
INSERT INTO rm_skso_mmg (n_cartella, id_skso, richiedente, tipocura, data_richiesta, data_inizio, data_fine, stato_civile, tit_studio, cod_distretto, cod_zona) VALUES (902, 1, '1', '3', DATE '2026-09-20', DATE '2026-11-15', DATE '2027-05-14', '2', '3', '0102', '01');
INSERT INTO rm_skso_mmg (n_cartella, id_skso, richiedente, tipocura, data_richiesta, data_inizio, data_fine, stato_civile, tit_studio, cod_distretto, cod_zona) VALUES (903, 1, '1', '3', DATE '2026-10-01', DATE '2026-12-01', DATE '2027-05-31', '5', '1', NULL, NULL);
INSERT INTO zk_rsa_richiesta (n_cartella, id_domanda, id_richiesta, data_richiesta, tipo_istituto, cod_org, tipo_ricovero, livello_urgenza, tipo_ricovero_dal, tipo_ricovero_al, num_gg_presunti, punteggio_sociale, punteggio_sanitario, punteggio_totale, flag_stato, esito, note) VALUES (901, 1, 1, DATE '2026-10-01', 'RSA', 'M1', '1', '2', DATE '2026-11-01', DATE '2027-04-30', 180, 12, 30, 42, 'GR', 'S', 'Vive sola, caregiver assente');
INSERT INTO zk_rsa_richiesta (n_cartella, id_domanda, id_richiesta, data_richiesta, tipo_istituto, cod_org, tipo_ricovero, livello_urgenza, tipo_ricovero_dal, tipo_ricovero_al, num_gg_presunti, punteggio_sociale, punteggio_sanitario, punteggio_totale, flag_stato, esito) VALUES (902, 1, 1, DATE '2026-10-05', 'RSA', 'M1', '2', '1', DATE '2026-11-15', DATE '2027-05-14', 180, 9, 25, 34, 'PR', 'S');
INSERT INTO zk_rsa_richiesta (n_cartella, id_domanda, id_richiesta, data_richiesta, tipo_istituto, cod_org, tipo_ricovero, livello_urgenza, tipo_ricovero_dal, tipo_ricovero_al, num_gg_presunti, punteggio_sociale, punteggio_sanitario, punteggio_totale, flag_stato, esito) VALUES (903, 1, 1, DATE '2026-10-12', 'RSA', 'M1', '1', '1', DATE '2026-12-01', DATE '2027-05-31', 181, 8, 20, 28, 'GR', 'S');
INSERT INTO zk_rsa_richiesta (n_cartella, id_domanda, id_richiesta, data_richiesta, tipo_istituto, cod_org, tipo_ricovero, livello_urgenza, tipo_ricovero_dal, tipo_ricovero_al, num_gg_presunti, punteggio_sociale, punteggio_sanitario, punteggio_totale, flag_stato, esito) VALUES (1, 1, 1, DATE '2024-04-10', 'RSA', 'M1', '2', '1', DATE '2024-04-15', DATE '2025-04-14', 364, 10, 22, 32, 'GR', 'S');
INSERT INTO zk_rsa_preferenze (n_cartella, id_domanda, id_richiesta, cod_istituto, cod_org, tipo_istituto, priorita) VALUES (901, 1, 1, 'IST01', 'M1', 'RSA', 1);
INSERT INTO zk_rsa_preferenze (n_cartella, id_domanda, id_richiesta, cod_istituto, cod_org, tipo_istituto, priorita) VALUES (901, 1, 1, 'IST02', 'M1', 'RSA', 2);
INSERT INTO zk_rsa_preferenze (n_cartella, id_domanda, id_richiesta, cod_istituto, cod_org, tipo_istituto, priorita) VALUES (902, 1, 1, 'IST01', 'M1', 'RSA', 1);
INSERT INTO zk_rsa_preferenze (n_cartella, id_domanda, id_richiesta, cod_istituto, cod_org, tipo_istituto, priorita) VALUES (903, 1, 1, 'IST02', 'M1', 'RSA', 1);
INSERT INTO zk_rsa_preferenze (n_cartella, id_domanda, id_richiesta, cod_istituto, cod_org, tipo_istituto, priorita) VALUES (1, 1, 1, 'IST01', 'M1', 'RSA', 1);
INSERT INTO zk_rsa_prenotazione_ingresso (n_cartella, id_domanda, id_richiesta, cod_istituto, cod_org, tipo_istituto, esito_contatto, data_esito, note) VALUES (902, 1, 1, 'IST01', 'M1', 'RSA', 'A', DATE '2026-11-10', 'Famiglia d''accordo, ingresso da concordare');
INSERT INTO zk_rsa_ricoveri (n_cartella, n_ricovero, ric_codist, tipo_istituto, org_mod, ric_tipo_ricovero, ric_datric, ric_datdim, stanza, posto_letto, num_gg_presunti) VALUES (904, 1, 'IST01', 'RSA', 'M1', '1', DATE '2026-06-01', DATE '2026-12-31', '12', 1, 213);
INSERT INTO zk_rsa_terapie (n_cartella, n_ricovero, id_terapia, prescrizione, data_inizio, sf_codice, cod_operatore, frequenza, frequenza_gg, somministrazione, orari, note) VALUES (904, 1, 1, 'F', DATE '2026-06-02', NULL, 'ADMIN', 'gior', 1, 2, '08:00; 20:00', 'Dopo i pasti');
INSERT INTO zk_rsa_somministrazioni (n_cartella, n_ricovero, id_somministrazione, id_terapia, prescrizione, cod_operatore, num_somministrazione, data_programmata, ora_programmata, data_somministrazione, ora_somministrazione, stato_operazione, ins_manuale) VALUES (904, 1, 1, 1, 'F', 'ADMIN', 1, DATE '2026-12-10', '08:00', DATE '2026-12-10', '08:10', 'eff', 'No');
INSERT INTO zk_rsa_somministrazioni (n_cartella, n_ricovero, id_somministrazione, id_terapia, prescrizione, cod_operatore, num_somministrazione, data_programmata, ora_programmata, stato_operazione, ins_manuale) VALUES (904, 1, 2, 1, 'F', 'ADMIN', 1, DATE '2026-12-10', '20:00', NULL, 'No');
UPDATE zk_rsa_terapie SET sf_codice = '012745' WHERE n_cartella = 904 AND n_ricovero = 1 AND id_terapia = 1;
UPDATE zk_rsa_somministrazioni SET sf_codice = '012745' WHERE n_cartella = 904 AND n_ricovero = 1;
-- vso: presidio (e quindi distretto 0101, ManagerProfile) dell'operatore ADMIN, letto dalla scheda SO,
-- dalle commissioni UVM e dalle preferenze di struttura
UPDATE operatori SET cod_presidio = '000101' WHERE codice = 'ADMIN';
-- vpatient: dati anagrafici (anagra_c) per le cartelle di prova che non li hanno, perche' la ricerca
-- assistito (FassiEJB) le trovi
INSERT INTO anagra_c (n_cartella, data_variazione, comune_rep, areadis_rep) SELECT n_cartella, NVL(data_apertura, DATE '2024-01-01'), '000000', '000000' FROM cartella c WHERE NOT EXISTS (SELECT 1 FROM anagra_c a WHERE a.n_cartella = c.n_cartella);
-- vrsa: abilitazione RSA letta dal profilo come "abilitaz_rsa" (IngressoStruttureCtrl): l'ammissione accettata crea il ricovero
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'abilitaz_rsa', 'S');
-- vscale2 (scale di valutazione: schede configurate nel pannello, voci delle combo STAS)
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (101, 'TEST DI PFEIFFER', 'sc_pfeiffer', 'dt_pfeiffer', 'nm_pfeiffer', 'pfeiffer_punt', 'S', 'ScalaPfeifferFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (102, 'MDS COMPORTAMENTO', 'sc_mds_comp', 'dt_mdsc', 'nm_mdsc', 'mdsc_punt', 'S', 'ScalaMDSCompFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (103, 'MDS UMORE', 'sc_mds_umore', 'dt_mdsu', 'nm_mdsu', 'mdsu_punt', 'S', 'ScalaMDSUmoreFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (104, 'CBI - CARICO DEL CAREGIVER', 'sc_cbi', 'dt_cbi', 'nm_cbi', 'cbi_punt', 'S', 'ScalaCBIFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (105, 'SCHEDA CLINICA', 'sc_clinica', 'dt_clinica', 'nm_clinica', 'clinica_punt', 'S', 'ScalaSchedaClinicaFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (106, 'SCHEDA INFERMIERISTICA', 'sc_inferm', 'dt_inferm', 'nm_inferm', 'inferm_punt', 'S', 'ScalaSchedaInfermieristicaFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (107, 'TIQ - SINTOMI', 'sc_tiq', 'dt_tiq', 'nm_tiq', 'tiq_totale', 'S', 'TIQFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (108, 'ELEGGIBILITA HOSPICE', 'sc_hospice', 'dt_hospice', 'nm_hospice', 'hosp_totale', 'S', 'HospiceFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (109, 'NRS - DOLORE', 'sc_nrs', 'dt_nrs', 'nm_nrs', 'nrs_intensita', 'N', 'NRSFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (110, 'PAP SCORE', 'sc_pap', 'dt_pap', 'nm_pap', 'pap_score_totale', 'N', 'PaPScoreFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (111, 'STAS', 'sc_stas', 'dt_stas', 'nm_stas', 'stas_punt', 'N', 'STASFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (112, 'SCALA DI GLASGOW', 'sc_coma', 'dt_coma', 'nm_coma', 'coma_punteggio', 'S', 'GlasgowFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (113, 'MUST - MALNUTRIZIONE', 'sc_must', 'dt_must', 'nm_must', 'must_punteggio', 'S', 'MustFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (114, 'DOLORE E ANALGESIA', 'sc_dolore', 'dt_dolore', 'nm_dolore', 'dolore_punt', 'N', 'DoloreFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (115, 'SEDAZIONE PALLIATIVA', 'sc_sedaz', 'dt_sedaz', 'nm_sedaz', 'sedaz_punt', 'N', 'SedazioneFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (116, 'SCHEDA BRONCOPNEUMOLOGICA', 'sc_bronco', 'dt_bronco', 'nm_bronco', 'bronco_punt', 'N', 'BroncopneumologiaFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (117, 'SOCIALE - CURA AMBIENTE', 'sc_valsoc_ambiente', 'dt_ssamb', 'nm_ssamb', 'amb_punt', 'N', 'ScalaAssistenzaAmbienteFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (118, 'SOCIALE - RELAZIONI', 'sc_valsoc_relazioni', 'dt_ssrel', 'nm_ssrel', 'rel_punt', 'N', 'ScalaAssistenzaRelazioniFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (119, 'SOCIALE - CURA PERSONA', 'sc_valsoc_persona', 'dt_ssper', 'nm_ssper', 'pers_punt', 'N', 'ScalaAssistenzaPersonaFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (120, 'SOCIALE - STORIA ASSISTENZIALE', 'sc_valsoc_storia', 'dt_ssstor', 'nm_ssstor', 'punt_totale_iaca', 'S', 'ScalaAssistenzaStoriaFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (121, 'SOCIALE - RETE, ECONOMIA, ABITAZIONE', 'sc_valsoc_adeamb', 'dt_ssade', 'nm_ssade', 'punt_reteassistenziale', 'N', 'ScalaAdeAmbFormCtrl', 'S');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS01', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS01', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS01', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS01', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS01', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS02', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS02', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS02', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS02', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS02', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS03', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS03', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS03', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS03', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS03', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS04', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS04', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS04', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS04', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS04', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS05', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS05', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS05', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS05', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS05', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS06', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS06', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS06', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS06', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS06', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS07', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS07', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS07', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS07', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS07', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS08', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS08', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS08', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS08', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS08', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS09', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS09', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS09', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS09', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS09', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS10', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS10', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS10', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS10', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS10', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS11', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS11', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS11', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS11', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS11', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS12', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS12', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS12', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS12', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS12', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS13', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS13', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS13', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS13', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS13', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS14', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS14', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS14', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS14', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS14', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS15', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS15', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS15', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS15', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS15', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS16', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS16', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS16', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS16', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS16', '4', '4 - Problema molto grave, continuo');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS17', '0', '0 - Nessun problema');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS17', '1', '1 - Problema occasionale o lieve');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS17', '2', '2 - Problema moderato');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS17', '3', '3 - Problema grave');
INSERT INTO tab_voci (tab_cod, tab_val, tab_descrizione) VALUES ('CPSTAS17', '4', '4 - Problema molto grave, continuo');
-- vrsa: il tipo istituto dei ricoveri vale 1 (residenziale) o 2 (semiresidenziale) (RsaRicEJB.statoAssistitoAssPres,
-- GestPostiIst): istituti, posti, richieste, preferenze, prenotazioni e ricoveri seminati sopra passano al tipo 1
INSERT INTO rsa_tipo_istituto (codice, descrizione) VALUES ('1', 'RESIDENZIALE');
INSERT INTO rsa_tipo_istituto (codice, descrizione) VALUES ('2', 'SEMIRESIDENZIALE');
INSERT INTO rsa_tipo_tariffa (tar_codice, tar_descri, tar_tipoist, tar_org_mod, tipo_assistito, tar_sansoc) VALUES ('R1SAN', 'QUOTA SANITARIA RESIDENZIALE', '1', 'M1', '3_N', 1);
INSERT INTO rsa_tipo_tariffa (tar_codice, tar_descri, tar_tipoist, tar_org_mod, tipo_assistito, tar_sansoc) VALUES ('R1SOC', 'QUOTA SOCIALE RESIDENZIALE', '1', 'M1', '3_N', 2);
UPDATE rsa_tariffe SET tar_codice = 'R1SAN' WHERE tar_codice = 'RSA01' AND tar_codist IN ('IST01', 'IST02');
UPDATE rsa_tariffe SET tar_codice = 'R1SOC' WHERE tar_codice = 'RSA02' AND tar_codist IN ('IST01', 'IST02');
UPDATE rsa_tipologia_istituto SET tipoist = '1' WHERE codice_ist IN ('IST01', 'IST02');
UPDATE rsa_posti_istituto SET cod_tipoist = '1' WHERE cod_istituto IN ('IST01', 'IST02');
UPDATE zk_rsa_richiesta SET tipo_istituto = '1' WHERE n_cartella IN (1, 901, 902, 903) AND tipo_istituto = 'RSA';
UPDATE zk_rsa_preferenze SET tipo_istituto = '1' WHERE n_cartella IN (1, 901, 902, 903) AND tipo_istituto = 'RSA';
UPDATE zk_rsa_prenotazione_ingresso SET tipo_istituto = '1' WHERE n_cartella = 902;
UPDATE zk_rsa_ricoveri SET tipo_istituto = '1' WHERE n_cartella = 904;
UPDATE rsa_tipologia_istituto SET tipoist = '2' WHERE codice_ist = 'IST03';
UPDATE rsa_tipo_tariffa SET tar_tipoist = '1' WHERE tar_tipoist = 'RSA';
-- vso: scheda SO attiva (cure prestazionali) dell'assistita 3, con un operatore coinvolto, una proroga e una sospensione
INSERT INTO rm_skso (n_cartella, id_skso, pr_data_puac, data_presa_carico_skso, pr_revisione, cod_distretto_verbale, cod_zona_verbale, cod_case_manager, ispianocongelato) VALUES (3, 1, DATE '2024-03-10', DATE '2024-03-20', '1', '0101', '01', 'OP0001', 'S');
INSERT INTO rm_skso_mmg (n_cartella, id_skso, richiedente, tipocura, data_richiesta, data_inizio, data_fine, accessi_mmg, cod_distretto, cod_zona, pr_motivo) VALUES (3, 1, '3', '2', DATE '2024-03-05', DATE '2024-03-20', DATE '2024-09-19', 2, '0101', '01', '2');
INSERT INTO rm_skso_op_coinvolti (n_cartella, id_skso, tipo_operatore, cod_operatore, cod_distretto, extra, no_alert) VALUES (3, 1, '02', 'OP0001', '0101', 'N', 'N');
INSERT INTO rm_skso_proroghe (n_cartella, id_skso, id_proroga, dt_proroga_inizio, dt_proroga_fine, motivo) VALUES (3, 1, 1, DATE '2024-09-20', DATE '2025-03-19', 'RINNOVO');
INSERT INTO rm_skso_sospensioni (n_cartella, id_skso, id_sospensione, dt_sospensione_inizio, dt_sospensione_fine, motivo) VALUES (3, 1, 1, DATE '2024-06-01', DATE '2024-06-15', '01');
-- vscale1: la scheda SO crea il pannello delle scale (gestionePannelloScale) solo con l'abilitazione ABILITA_SCALE
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'ABILITA_SCALE', 'SI');
-- vso: frequenza degli accessi delle schede SO di esempio (combo obbligatoria della scheda)
UPDATE rm_skso SET frequenza = 2 WHERE n_cartella = 1 AND id_skso = 1;
UPDATE rm_skso SET frequenza = 1 WHERE n_cartella = 3 AND id_skso = 1;
-- vso: tipi di utenza della scheda SO (TiputeSBaseEJB, combo cbx_utenza)
INSERT INTO tiputes (codice, descrizione) VALUES ('01', 'ANZIANO');
INSERT INTO tiputes (codice, descrizione) VALUES ('02', 'DISABILE');
INSERT INTO tiputes (codice, descrizione) VALUES ('03', 'MINORE');
INSERT INTO tiputes (codice, descrizione) VALUES ('04', 'ADULTO');
UPDATE rm_skso SET tipo_ute = '01' WHERE n_cartella = 1 AND id_skso = 1;
UPDATE rm_skso_mmg SET tipo_ute = '01' WHERE n_cartella = 1 AND id_skso = 1;
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (122, 'RUG III - HC', 'rugval', 'dt_rug', 'nm_rug', 'rug_iii_hc_rank', 'S', 'ScalaRUGFormCtrl', 'S');
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (123, 'VALUTAZIONE SIAD', 'scl_valutazione', 'dt_valutaz', 'nm_valutaz', 'livello', 'N', 'ValutazioneSIADFormCtrl', 'S');
-- vrsa: residenza degli assistiti della graduatoria RSA e dell'ospite ricoverato (righe di anagra_c create sopra da vpatient)
UPDATE anagra_c SET indirizzo = 'VIA MARCONI 5', citta = '042002', cap = '60121', prov = 'AN', stato_civile = '5', titolo_studio = '2' WHERE n_cartella = 901;
UPDATE anagra_c SET indirizzo = 'VIA GARIBALDI 8', citta = '042021', cap = '60035', prov = 'AN', stato_civile = '2', titolo_studio = '3' WHERE n_cartella = 902;
UPDATE anagra_c SET indirizzo = 'CORSO CAVOUR 21', citta = '043023', cap = '62100', prov = 'MC', stato_civile = '5', titolo_studio = '1' WHERE n_cartella = 903;
UPDATE anagra_c SET indirizzo = 'VIA MAZZINI 2', citta = '042002', cap = '60121', prov = 'AN', stato_civile = '2', titolo_studio = '2' WHERE n_cartella = 904;
INSERT INTO tab_schede (id_scheda, descrizione, tabella, campo_data, campo_nome, campo_punteggio, fl_punteggio, classe, fl_attivo) VALUES (124, 'SVAMA - VALUTAZIONE MULTIDIMENSIONALE', 'svama_soc', 'dt_svama', 'nm_svama', 'svama_punt', 'N', 'ValutazioneSocialeFormCtrl', 'S');

-- print
-- intestazione delle stampe (FoScala*EJB, FoTest*EJB: conf ragione_sociale)
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'ragione_sociale', 'AZIENDA SANITARIA TERRITORIALE - SERVIZI SOCIO-SANITARI');
-- vscale2 (le schede 101-124 nel pannello delle scale della scheda SO, operatore 00)
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (101, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (102, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (103, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (104, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (105, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (106, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (107, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (108, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (109, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (110, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (111, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (112, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (113, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (114, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (115, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (116, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (117, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (118, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (119, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (120, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (121, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (122, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (123, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (124, '00');
INSERT INTO tab_schede_cont (id_scheda, sc_tipo_op) VALUES (18, '00');
-- schemagaps: diagnosi ICD9, principi attivi ed esenzioni lette dalle decodifiche e dai combo
INSERT INTO tab_diagnosi (cod_diagnosi, diagnosi) VALUES ('250.00', 'DIABETE MELLITO TIPO II SENZA COMPLICAZIONI');
INSERT INTO tab_diagnosi (cod_diagnosi, diagnosi) VALUES ('290.0', 'DEMENZA SENILE NON COMPLICATA');
INSERT INTO tab_diagnosi (cod_diagnosi, diagnosi) VALUES ('331.0', 'MALATTIA DI ALZHEIMER');
INSERT INTO tab_diagnosi (cod_diagnosi, diagnosi) VALUES ('401.9', 'IPERTENSIONE ESSENZIALE NON SPECIFICATA');
INSERT INTO tab_diagnosi (cod_diagnosi, diagnosi) VALUES ('428.0', 'INSUFFICIENZA CARDIACA CONGESTIZIA');
INSERT INTO tab_diagnosi (cod_diagnosi, diagnosi) VALUES ('434.91', 'OCCLUSIONE DI ARTERIA CEREBRALE CON INFARTO');
INSERT INTO tab_diagnosi (cod_diagnosi, diagnosi) VALUES ('496', 'OSTRUZIONI CRONICHE DELLE VIE RESPIRATORIE');
INSERT INTO tab_diagnosi (cod_diagnosi, diagnosi) VALUES ('820.8', 'FRATTURA DEL COLLO DEL FEMORE');
INSERT INTO principi_attivi (codice, descrizione) VALUES ('J01CA04', 'AMOXICILLINA');
INSERT INTO principi_attivi (codice, descrizione) VALUES ('N02BE01', 'PARACETAMOLO');
INSERT INTO principi_attivi (codice, descrizione) VALUES ('M01AE01', 'IBUPROFENE');
INSERT INTO esenzioni (cod_esenzione, descrizione) VALUES ('013', 'DIABETE MELLITO');
INSERT INTO esenzioni (cod_esenzione, descrizione) VALUES ('031', 'IPERTENSIONE ARTERIOSA');
INSERT INTO esenzioni (cod_esenzione, descrizione) VALUES ('C03', 'INVALIDI CIVILI AL 100%');
-- lead: il rinnovo del SAML del single sign-on regionale (servizio esterno) punta allo stand-in (stubs/marche)
INSERT INTO isas_conf (conf_key, conf_txt) VALUES ('COHESION_REFRESH', '/stubs/cohesion/refresh');
-- sofix (scheda SO, RSA): prima valutazione dei bisogni della SO residenziale 901, che abilita PAI e preferenze strutture
INSERT INTO sc_bisogni (n_cartella, data, tempo_t, cod_operatore, id_skso, bis_autonomia, valutazione) VALUES (901, DATE '2026-09-25', 0, 'ADMIN', 1, '2', '1');

-- assistiti dei flussi ministeriali. 801 in assistenza domiciliare (SIAD) con valutazione e due
-- accessi; 802 in assistenza domiciliare senza valutazione (scartato nel rapporto errori); 803 ricoverato in RSA
-- (FAR e File R) con valutazione, tariffe e diagnosi
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cittadinanza, cod_fisc, data_apertura, cod_operatore) VALUES (801, 'MORETTI', 'LUCIA', 'F', DATE '1936-04-18', '042002', '100', 'MRTLCU36D58A271Z', DATE '2026-01-10', 'ADMIN');
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cittadinanza, cod_fisc, data_apertura, cod_operatore) VALUES (802, 'CONTI', 'FRANCO', 'M', DATE '1941-09-03', '042021', '100', 'CNTFNC41P03E388Z', DATE '2026-01-20', 'ADMIN');
INSERT INTO anagra_c (n_cartella, data_variazione, indirizzo, citta, cap, prov, regione, usl, areadis, dom_indiriz, dom_citta, dom_prov, comune_rep, areadis_rep) VALUES (801, DATE '2026-01-10', 'VIA ROMA 4', '042002', '60121', 'AN', '110', '201', '020101', 'VIA ROMA 4', '042002', 'AN', '000000', '000000');
INSERT INTO anagra_c (n_cartella, data_variazione, indirizzo, citta, cap, prov, regione, usl, areadis, dom_indiriz, dom_citta, dom_prov, comune_rep, areadis_rep) VALUES (802, DATE '2026-01-20', 'VIA VERDI 9', '042021', '60035', 'AN', '110', '201', '020101', 'VIA VERDI 9', '042021', 'AN', '000000', '000000');
INSERT INTO rm_skso (n_cartella, id_skso, pr_data_puac, data_presa_carico_skso, cod_distretto_verbale, cod_zona_verbale, ispianocongelato, frequenza) VALUES (801, 1, DATE '2026-02-02', DATE '2026-02-10', '0101', '01', 'N', 0);
INSERT INTO rm_skso (n_cartella, id_skso, pr_data_puac, data_presa_carico_skso, cod_distretto_verbale, cod_zona_verbale, ispianocongelato, frequenza) VALUES (802, 1, DATE '2026-02-16', DATE '2026-02-20', '0101', '01', 'N', 0);
INSERT INTO rm_skso_mmg (n_cartella, id_skso, richiedente, tipocura, data_richiesta, data_inizio, data_fine, stato_civile, num_fam, badante, cod_distretto, cod_zona, accessi_mmg) VALUES (801, 1, '1', '1', DATE '2026-02-01', DATE '2026-02-10', DATE '2026-08-09', '4', 2, '2', '0101', '01', 0);
INSERT INTO rm_skso_mmg (n_cartella, id_skso, richiedente, tipocura, data_richiesta, data_inizio, data_fine, stato_civile, num_fam, badante, cod_distretto, cod_zona, accessi_mmg) VALUES (802, 1, '2', '1', DATE '2026-02-15', DATE '2026-02-20', DATE '2026-08-19', '2', 1, '1', '0101', '01', 0);
INSERT INTO sc_bisogni (n_cartella, data, tempo_t, cod_operatore, id_skso, bis_autonomia, valutazione) VALUES (801, DATE '2026-02-05', 0, 'ADMIN', 1, '2', '1');
INSERT INTO scl_valutazione (n_cartella, data, tempo_t, cod_operatore, id_skso, pat_prev, pat_conco, autonomia, mobilita, cognitivi, comportamento, supp_sociale, rischio_infettivo, ulcere12g, prelievi_venosi, dolore, supervisione, ass_adl, care_giver, mantenimento) VALUES (801, DATE '2026-02-05', 0, 'ADMIN', 1, '4280', '4019', '2', '2', '1', '1', '2', '2', '1', '1', '1', '1', '1', '1', '1');
INSERT INTO interv (int_anno, int_contatore, int_cartella, int_data_prest, int_ambdom, int_tipo_oper, int_qual_oper) VALUES ('2026', 801, 801, DATE '2026-02-12', 'D', '02', '');
INSERT INTO interv (int_anno, int_contatore, int_cartella, int_data_prest, int_ambdom, int_tipo_oper, int_qual_oper) VALUES ('2026', 802, 801, DATE '2026-03-04', 'D', '04', '');
INSERT INTO intpre (pre_anno, pre_contatore, pre_cod_prest, pre_numero) VALUES ('2026', 801, 'INF001', 1);
INSERT INTO intpre (pre_anno, pre_contatore, pre_cod_prest, pre_numero) VALUES ('2026', 802, 'INF002', 2);
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cittadinanza, cod_fisc, data_apertura, cod_operatore) VALUES (803, 'RICCI', 'ADELE', 'F', DATE '1933-12-01', '042002', '100', 'RCCDLA33T41A271Z', DATE '2026-01-15', 'ADMIN');
INSERT INTO anagra_c (n_cartella, data_variazione, indirizzo, citta, cap, prov, regione, usl, areadis, dom_indiriz, dom_citta, dom_prov, comune_rep, areadis_rep) VALUES (803, DATE '2026-01-15', 'VIA DANTE 7', '042002', '60121', 'AN', '110', '201', '020101', 'VIA DANTE 7', '042002', 'AN', '000000', '000000');
INSERT INTO rm_skso (n_cartella, id_skso, pr_data_puac, data_presa_carico_skso, cod_distretto_verbale, cod_zona_verbale, ispianocongelato) VALUES (803, 1, DATE '2026-01-20', DATE '2026-02-01', '0101', '01', 'N');
INSERT INTO rm_skso_mmg (n_cartella, id_skso, richiedente, tipocura, data_richiesta, data_inizio, data_fine, stato_civile, num_fam, badante, cod_distretto, cod_zona) VALUES (803, 1, '1', '3', DATE '2026-01-18', DATE '2026-02-15', DATE '2026-12-31', '4', 0, '2', '0101', '01');
INSERT INTO zk_rsa_ricoveri (n_cartella, n_ricovero, ric_codist, tipo_istituto, org_mod, ric_tipo_ricovero, ric_datric, stanza, posto_letto, file_r_id, id_skso, ric_stato_civile, ric_titolo_studio, p_cod_istituto, p_cod_org, ric_valutato, ric_richiedente, ric_provenienza) VALUES (803, 1, 'IST01', '1', 'M1', '1', DATE '2026-02-15', '3', 1, 1, 1, '4', '2', 'IST01', '08', '1', '1', '2');
INSERT INTO zk_rsa_asstar (n_cartella, n_ricovero, ass_codtar, ass_progr_tar, ass_codist, ass_datint, ass_quoass, ass_quocom, ass_quofam, ass_quousl) VALUES (803, 1, 'R1SAN', 1, 'IST01', DATE '2026-02-15', 0, 0, 0, 95.50);
INSERT INTO zk_rsa_asstar (n_cartella, n_ricovero, ass_codtar, ass_progr_tar, ass_codist, ass_datint, ass_quoass, ass_quocom, ass_quofam, ass_quousl) VALUES (803, 1, 'R1SOC', 1, 'IST01', DATE '2026-02-15', 30.00, 0, 18.00, 0);
INSERT INTO scl_valutazione (n_cartella, data, tempo_t, cod_operatore, id_skso, pat_prev, autonomia, mobilita, cognitivi, comportamento, supp_sociale, ossigeno_terapia, ulcere12g, ulcere34g, valutazione) VALUES (803, DATE '2026-02-20', 0, 'ADMIN', 1, '2900', '3', '2', '2', '1', '2', '1', '2', '2', '1');
INSERT INTO diagnosi (n_cartella, data_diag, diag1) VALUES (803, DATE '2025-12-20', '2900');
-- utente tecnico GUEST dei programmi batch (ManagerFilesEJB, ThreadRemoveOldFiles, RUGIIIHC_*)
INSERT INTO isas_user (isas_uid, isas_kuser, isas_pwd, isas_descr, isas_gid, isas_dt_pwd) VALUES (1800, 'GUEST', 'GUEST', 'UTENTE TECNICO DEI PROGRAMMI BATCH', 1, SYSDATE);
INSERT INTO isas_userproc (isas_uid, isas_pid, isas_profid, isas_attivo) SELECT 1800, isas_pid, 1, 'S' FROM isas_proc WHERE isas_kproc IN ('SINS', 'SINS_AS');
-- valutazioni RUG-III/HC ancora da classificare (RUGIIIHC_CalcoloUnaTantum) e casi di prova del
-- classificatore con il risultato atteso (RUGIIIHC_Test): riabilitazione 120 minuti con ADL 13 (1_RB), deficit
-- cognitivo con CPS 4 e ADL 4 (5_IA1), funzione fisica ridotta con una IADL (7_PA2)
INSERT INTO rugiii_hc (n_cartella, data, g2i, g2b, g2j, g2h, n3ea, n3eb) VALUES (801, DATE '2026-02-05', 4, 4, 1, 4, 2, 0);
INSERT INTO rugiii_hc (n_cartella, data, c3, c1, c2) VALUES (803, DATE '2026-02-20', 1, 3, 3);
INSERT INTO rugiii_hc (n_cartella, data, g1a) VALUES (802, DATE '2026-02-18', 2);
INSERT INTO rugiiihc_test (assessment_id, h2a, h2b, h2g, h2h, p1fb, p1fc, rug_iii_hc, rug_iii_hc_rank, rug_iii_hc_category) VALUES (1, 4, 4, 1, 4, 2, 0, '1_RB', 1, 1);
INSERT INTO rugiiihc_test (assessment_id, b1a, b2a, c2, rug_iii_hc, rug_iii_hc_rank, rug_iii_hc_category) VALUES (2, 1, 3, 3, '5_IA1', 15, 5);
INSERT INTO rugiiihc_test (assessment_id, h1aa, rug_iii_hc, rug_iii_hc_rank, rug_iii_hc_category) VALUES (3, 2, '7_PA2', 22, 7);
-- la stampa PHT2 della scheda SO apre <PHT2_NOME_APP>/SINSSNTFoServlet sul server della richiesta;
-- l'applicazione sta nella radice del server, dove "." resta
INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'PHT2_NOME_APP', '.');
-- stampe: scheda SO della cartella 905 nata da una segnalazione di dimissione protetta (PHT2), con i dati che
-- l'applicazione PHT2 scrive in pht2_generale e pht2_medico (stampa SINS_FOSCHEDAPHT)
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cod_fisc, data_apertura, cod_operatore) VALUES (905, 'NERI', 'PAOLO', 'M', DATE '1942-02-14', '042002', 'NREPLA42B14A271X', DATE '2026-10-20', 'ADMIN');
INSERT INTO anagra_c (n_cartella, data_variazione, indirizzo, citta, cap, prov, regione, usl, comune_rep, areadis_rep) VALUES (905, DATE '2026-10-20', 'VIA XXIX SETTEMBRE 4', '042002', '60122', 'AN', '110', '201', '000000', '000000');
INSERT INTO rm_skso (n_cartella, id_skso, pr_data_puac, cod_distretto_verbale, cod_zona_verbale, ispianocongelato, id_scheda_pht2) VALUES (905, 1, DATE '2026-10-21', '0101', '01', 'N', 1);
INSERT INTO pht2_generale (n_cartella, id_scheda, servizio_richiesto, data_dim_prevista, nome_cg, cognome_cg, telefono_cg) VALUES (905, 1, '1', DATE '2026-10-25', 'LUCIA', 'NERI', '071 555123');
INSERT INTO pht2_medico (n_cartella, id_scheda, diagnostiche, terapie, tao) VALUES (905, 1, 'FRATTURA DEL COLLO DEL FEMORE OPERATA', 'ENOXAPARINA 4000 UI/DIE', 'S');
-- una prestazione ADP caricata in intmmg per le esportazioni di TabpippEJB (query_export,
-- query_exportPaghe) e un presidio UVI del comune di Ancona (ComuniPresUviEJB)
INSERT INTO intmmg (int_anno, int_mese, int_medico, int_tipo_pres, int_data, int_prestaz, int_cartella, int_medico_tit, int_gg, int_qta, int_importo, int_data_reg, int_exp) VALUES ('2025', '05', '100001', '2', DATE '2025-05-13', 'ADP01', 1, '100001', 1, 1, 18.5, DATE '2025-05-20', 'N');
INSERT INTO comuni_presuvi (codcom, codpres, codzon, coddistr) VALUES ('042002', '000101', '01', '0101');
-- vrsa: punteggio di quella valutazione, da cui le preferenze strutture calcolano il punteggio sanitario (getPunteggioDaScalaBisogni)
UPDATE sc_bisogni SET bisogni_punt = 34 WHERE n_cartella = 901;
-- COSTA (907) in semiresidenziale presso IST03 da settembre 2025, con fine presunta il 31/12/2025
-- da rinnovare (RsaRicEJB.rinnovo_ricovero), piano lunedi'-mercoledi'-venerdi', quota sociale a suo carico e conto del 2025;
-- LEONE (906) ricoverata a IST02 senza data di fine (RsaRicForMmgEJB.getRicoveroAttivo)
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cod_fisc, data_apertura, cod_operatore) VALUES (907, 'COSTA', 'PIETRO', 'M', DATE '1939-02-14', '042002', 'CSTPTR39B14A271X', DATE '2025-08-01', 'ADMIN');
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cod_fisc, data_apertura, cod_operatore) VALUES (906, 'LEONE', 'TERESA', 'F', DATE '1936-09-30', '042021', 'LNETRS36P70E388X', DATE '2026-09-01', 'ADMIN');
INSERT INTO anagra_c (n_cartella, data_variazione, indirizzo, citta, cap, prov, stato_civile, titolo_studio, comune_rep, areadis_rep) VALUES (907, DATE '2025-08-01', 'VIA LEOPARDI 4', '043023', '62100', 'MC', '2', '1', '000000', '000000');
INSERT INTO anagra_c (n_cartella, data_variazione, indirizzo, citta, cap, prov, stato_civile, titolo_studio, comune_rep, areadis_rep) VALUES (906, DATE '2026-09-01', 'VIA CAVOUR 9', '042021', '60035', 'AN', '5', '2', '000000', '000000');
INSERT INTO zk_rsa_ricoveri (n_cartella, n_ricovero, ric_codist, tipo_istituto, org_mod, ric_tipo_ricovero, ric_datric, ric_datdim, cod_tipo_assistito) VALUES (907, 1, 'IST03', '2', 'M1', '2', DATE '2025-09-01', DATE '2025-12-31', '3_N');
INSERT INTO zk_rsa_piano_presenze (n_cartella, n_ricovero, prog_piano, data_inizio, lunedi, mercoledi, venerdi) VALUES (907, 1, 1, DATE '2025-09-01', 'S', 'S', 'S');
INSERT INTO zk_rsa_asstar (n_cartella, n_ricovero, ass_codtar, ass_progr_tar, ass_codist, ass_datint, ass_datric, ass_quoass, ass_quofam, ass_quocom, ass_quousl, eco_codice, eco_centrocosto) VALUES (907, 1, 'R1SOC', 1, 'IST03', DATE '2025-09-01', DATE '2025-09-01', 20, 0, 0, 0, 'SOC01', 'CC01');
INSERT INTO rsa_economici (eco_anno, eco_codice, eco_centrocosto, eco_descri, eco_dareavere, eco_socsan, eco_previs, eco_utiliz, eco_impreale, eco_imppresu) VALUES ('2025', 'SOC01', 'CC01', 'QUOTE SOCIALI SEMIRESIDENZIALI', 'D', 'S', 50000, 0, 0, 0);
INSERT INTO zk_rsa_ricoveri (n_cartella, n_ricovero, ric_codist, tipo_istituto, org_mod, ric_tipo_ricovero, ric_datric, stanza, posto_letto, cod_tipo_assistito) VALUES (906, 1, 'IST02', '1', 'M1', '1', DATE '2026-10-01', '3', 1, '3_N');
-- i13 (scale): valutazione SIAD della SO 901, aperta in sola lettura dal pannello delle scale
INSERT INTO scl_valutazione (n_cartella, data, tempo_t, cod_operatore, id_skso, valutazione, siad_pat_prev, siad_des_patprev, siad_pat_conco, siad_des_patconco, siad_cbx_autonomia, siad_cbx_mobilita, siad_cbx_supp_sociale) VALUES (901, DATE '2026-10-15', 0, 'ADMIN', 1, '1', '428.0', 'INSUFFICIENZA CARDIACA CONGESTIZIA', '401.9', 'IPERTENSIONE ESSENZIALE NON SPECIFICATA', '2', '2', '1');
-- i12 (scheda SO): componenti della commissione UVM 2, che diventano presenti UVI della scheda che la sceglie
INSERT INTO comuvm_compo (cm_cod_comm, cm_progr, pr_tipo, pr_operatore, pr_responsabile) VALUES (2, 1, '03', 'ADMIN', 'S');
INSERT INTO comuvm_compo (cm_cod_comm, cm_progr, pr_tipo, pr_operatore, pr_responsabile) VALUES (2, 2, '01', 'OP0002', 'N');
-- single sign-on Cohesion (stand-in stubs/marche/CohesionServlet), intervallo del
-- rinnovo del SAML in millisecondi; ADMIN con il suo codice fiscale; un codice fiscale con due
-- operatori (ROSSI GIULIA infermiera OP0001 e assistente sociale OP0003) per la pagina di scelta
INSERT INTO isas_conf (conf_key, conf_txt) VALUES ('COHESION_AUTH', '/stubs/cohesion/login');
INSERT INTO isas_conf (conf_key, conf_txt) VALUES ('COHESION_TIME', '3000000');
INSERT INTO isas_conf (conf_key, conf_txt) VALUES ('COHESION_OUT', '/stubs/cohesion/logout');
INSERT INTO isas_user_dn (isas_uid, isas_dn) VALUES (1, 'DMNSST70A01A271X');
INSERT INTO operatori (codice, cognome, nome, tipo, cod_qualif, codreg, cod_zona, settore, flag_fittizio) VALUES ('OP0003', 'ROSSI', 'GIULIA', '01', 'AS', '110', '01', '02', 'N');
INSERT INTO isas_user (isas_uid, isas_kuser, isas_pwd, isas_descr, isas_gid, isas_dt_pwd) VALUES (502, 'OP0001', 'OP0001', 'ROSSI GIULIA (INFERMIERE)', 1, SYSDATE);
INSERT INTO isas_user (isas_uid, isas_kuser, isas_pwd, isas_descr, isas_gid, isas_dt_pwd) VALUES (503, 'OP0003', 'OP0003', 'ROSSI GIULIA (ASSISTENTE SOCIALE)', 1, SYSDATE);
INSERT INTO isas_user_dn (isas_uid, isas_dn) VALUES (502, 'RSSGLI80A41A271Z');
INSERT INTO isas_user_dn (isas_uid, isas_dn) VALUES (503, 'RSSGLI80A41A271Z');
INSERT INTO isas_userproc (isas_uid, isas_pid, isas_profid, isas_attivo) SELECT isas_uid, 1, 1, 'S' FROM isas_user WHERE isas_uid IN (502, 503);
-- i24 (flussi FAR): VITALI (824) del distretto 0102 ricoverato a IST02 in modulo R2 (p_cod_org 01, non R1), con quota
-- sociale a carico della famiglia e valutazione: il tracciato 2 ne riporta l'area finanziaria
INSERT INTO cartella (n_cartella, cognome, nome, sesso, data_nasc, cod_com_nasc, cittadinanza, cod_fisc, data_apertura, cod_operatore) VALUES (824, 'VITALI', 'BRUNO', 'M', DATE '1937-03-08', '042021', '100', 'VTLBRN37C08E388Z', DATE '2026-01-12', 'ADMIN');
INSERT INTO anagra_c (n_cartella, data_variazione, indirizzo, citta, cap, prov, regione, usl, areadis, dom_indiriz, dom_citta, dom_prov, comune_rep, areadis_rep) VALUES (824, DATE '2026-01-12', 'VIA MAZZINI 2', '042021', '60035', 'AN', '110', '201', '020101', 'VIA MAZZINI 2', '042021', 'AN', '000000', '000000');
INSERT INTO rm_skso (n_cartella, id_skso, pr_data_puac, data_presa_carico_skso, cod_distretto_verbale, cod_zona_verbale, ispianocongelato) VALUES (824, 1, DATE '2026-01-22', DATE '2026-02-02', '0102', '01', 'N');
INSERT INTO rm_skso_mmg (n_cartella, id_skso, richiedente, tipocura, data_richiesta, data_inizio, data_fine, stato_civile, num_fam, badante, cod_distretto, cod_zona) VALUES (824, 1, '1', '3', DATE '2026-01-20', DATE '2026-02-16', DATE '2026-12-31', '2', 1, '2', '0102', '01');
INSERT INTO zk_rsa_ricoveri (n_cartella, n_ricovero, ric_codist, tipo_istituto, org_mod, ric_tipo_ricovero, ric_datric, file_r_id, id_skso, ric_stato_civile, ric_titolo_studio, p_cod_istituto, p_cod_org, ric_valutato, ric_richiedente, ric_provenienza) VALUES (824, 1, 'IST02', '1', 'M1', '1', DATE '2026-02-16', 2, 1, '2', '3', 'IST02', '01', '1', '1', '2');
INSERT INTO zk_rsa_asstar (n_cartella, n_ricovero, ass_codtar, ass_progr_tar, ass_codist, ass_datint, ass_quoass, ass_quocom, ass_quofam, ass_quousl) VALUES (824, 1, 'R1SOC', 1, 'IST02', DATE '2026-02-16', 30.00, 0, 18.50, 0);
INSERT INTO scl_valutazione (n_cartella, data, tempo_t, cod_operatore, id_skso, autonomia, mobilita, cognitivi, comportamento, supp_sociale, valutazione) VALUES (824, DATE '2026-02-25', 0, 'ADMIN', 1, '2', '2', '1', '1', '2', '1');
