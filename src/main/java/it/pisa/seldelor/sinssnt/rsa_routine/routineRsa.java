package it.pisa.seldelor.sinssnt.rsa_routine;

import it.seldelor.app.rsa.calcoliRsa.routine_calcoli;

/**
 * Calcoli dei ricoveri RSA: il ricalcolo del conto economico e' quello di routine_calcoli.
 */
public class routineRsa extends routine_calcoli {
}
