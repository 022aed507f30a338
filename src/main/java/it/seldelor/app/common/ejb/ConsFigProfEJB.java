package it.seldelor.app.common.ejb;

/**
 * Figure professionali (tabella c_figure_prof: cod_figura, des_figura): ricerca di FigProfSearchCtrl e form FigProfFormCtrl (permesso CFIGPROF).
 */
public class ConsFigProfEJB extends TabellaCodiceBaseEJB {

	/**
	 * Keyed by cod_figura, with des_figura passed twice, as ComuniEJB does with descrizione.
	 */
	public ConsFigProfEJB() {
		super("ConsFigProfEJB", "c_figure_prof", "cod_figura", "des_figura", "des_figura");
	}
}
