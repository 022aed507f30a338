package it.seldelor.zk.composite_components;

import it.seldelor.zk.generic_controllers.SeldelorGridItemRenderer;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListitemRenderer;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listitem;

/**
 * Listbox con il renderer standard SeldelorGridItemRenderer quando non ne e' impostato
 * un altro; con db_name vi si lega un Vector di righe del record.
 */
public class SeldelorListbox extends Listbox implements ISeldelorComponent {

	private static final long serialVersionUID = 1L;

	private String db_name;
	private boolean required = false;
	private boolean modified = false;
	private boolean showBtnDeleteInRow = false;
	private boolean showBtnEditInRow = false;

	public SeldelorListbox() {
		super();
	}

	@Override
	public void setModel(ListModel<?> model) {
		// The default renderer is set only when none is present. A renderer set earlier, e.g. in
		// the zul, is kept.
		if (model != null && getItemRenderer() == null)
			setItemRenderer(new SeldelorGridItemRenderer());
		// lo stesso modello impostato di nuovo riparte da capo: ridisegnato sul posto, nella richiesta
		// che crea la lista le righe gia' disegnate non arrivavano al browser (obiettivi della scheda SO)
		if (model != null && model == getModel())
			super.setModel((ListModel<?>) null);
		super.setModel(model);
	}

	/**
	 * Un renderer impostato dopo il modello non ridisegna da solo le righe gia' chieste al
	 * modello: la lista riparte dal modello con il renderer nuovo.
	 */
	@Override
	public void setItemRenderer(ListitemRenderer<?> renderer) {
		ListModel<?> model = getModel();
		if (model != null)
			super.setModel((ListModel<?>) null);
		super.setItemRenderer(renderer);
		if (model != null)
			super.setModel(model);
	}

	/**
	 * ZK non seleziona una riga disabilitata: le righe scelte nel modello di una lista bloccata
	 * prima di essere disegnate (piano congelato della scheda SO) restano spuntate.
	 */
	@Override
	public void addItemToSelection(Listitem item) {
		// After selecting, the row gets its own disabled state back, so a locked row stays locked
		// but selected.
		boolean disabilitata = item.isDisabled();
		item.setDisabled(false);
		super.addItemToSelection(item);
		item.setDisabled(disabilitata);
	}

	/**
	 * true quando le righe sono cambiate dopo il caricamento.
	 */
	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isShowBtnDeleteInRow() {
		return showBtnDeleteInRow;
	}

	public void setShowBtnDeleteInRow(boolean showBtnDeleteInRow) {
		// The redraw runs only on a real change. Setting the same value again does nothing more.
		boolean cambiato = this.showBtnDeleteInRow != showBtnDeleteInRow;
		this.showBtnDeleteInRow = showBtnDeleteInRow;
		if (cambiato)
			ridisegnaBottoniInRiga("colDel", showBtnDeleteInRow);
	}

	public boolean isShowBtnEditInRow() {
		return showBtnEditInRow;
	}

	public void setShowBtnEditInRow(boolean showBtnEditInRow) {
		boolean cambiato = this.showBtnEditInRow != showBtnEditInRow;
		this.showBtnEditInRow = showBtnEditInRow;
		if (cambiato)
			ridisegnaBottoniInRiga("colEdt", showBtnEditInRow);
	}

	/**
	 * La colonna dei bottoni di riga (attributo della listhead messo dal renderer) non chiesta piu'
	 * si toglie; le righe gia' disegnate ripartono dal modello, con o senza i bottoni.
	 */
	private void ridisegnaBottoniInRiga(String colonna, boolean mostra) {
		Listhead head = getListhead();
		// The renderer keeps the button column as a listhead attribute. removeAttribute returns
		// it, so it can be detached in one step.
		if (!mostra && head != null && head.getAttribute(colonna) != null)
			((Component) head.removeAttribute(colonna)).detach();
		// Passing the current model again goes through setModel above, which detaches and
		// reattaches it so every row is rendered again.
		if (getModel() != null)
			setModel(getModel());
	}

	/**
	 * Solo il db_name esplicito: una lista non si lega per id.
	 */
	public String getDb_name() {
		return db_name;
	}

	public void setDb_name(String db_name) {
		this.db_name = db_name;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void reset(boolean reset) {
		if (reset) {
			// A new empty model is set rather than emptying the old one, so the previous model
			// object is not changed. The modified flag goes back to false.
			setModel(new SeldelorListModel<Object>());
			modified = false;
		}
	}
}
