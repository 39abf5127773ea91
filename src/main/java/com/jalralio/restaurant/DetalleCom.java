/*
 * Mutable order line that CalculoPromoLogic reads as a PlatilloBase: article id and the four
 * prices come from the attached Articulo, quantity from its own field. The promotion code writes
 * both discount fields back onto it, and combo pricing walks the owning Comanda for lines that
 * share its comboId.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;
import java.util.List;

public class DetalleCom implements PlatilloBase {
	/**
	 * Promotion discount in base currency, set or cleared to null by each CalculoPromoLogic
	 * strategy.
	 */
	private BigDecimal descuentoPromo;
	/**
	 * Same discount converted with the Moneda exchange rate.
	 */
	private BigDecimal monDescuentoPromo;

	private int status;
	private long dcmId;
	private String descripcion;
	private BigDecimal cantidad;
	/**
	 * Extra cost for combo pricing; lines where it is null are skipped when combo totals are
	 * summed.
	 */
	private BigDecimal costoExtra;
	private BigDecimal importe;
	private Articulo articulo;
	private List<DetalleComP> detalleComPList;
	/**
	 * Lines with equal comboId in one Comanda form a combo whose extra costs are added to a combo
	 * line's price.
	 */
	private Integer comboId;
	private Integer grupoPromo;

	/**
	 * Only lines with this flag set can get combo extra costs added to their price.
	 */
	private boolean combo;
	/**
	 * Back reference to the owning order, needed by combo pricing to reach the sibling lines.
	 */
	private Comanda comanda;

	@Override
	public int getArtId() {
		// Delegates to the article, so articulo must be set before sorting or pricing.
		return articulo.getArtId();
	}

	public boolean getGranel() {
		return articulo.getGranel();
	}

	public BigDecimal getDescuentoPromo() {
		return descuentoPromo;
	}

	public void setDescuentoPromo(BigDecimal descuentoPromo) {
		this.descuentoPromo = descuentoPromo;
	}

	public BigDecimal getMonDescuentoPromo() {
		return monDescuentoPromo;
	}

	public void setMonDescuentoPromo(BigDecimal monDescuentoPromo) {
		this.monDescuentoPromo = monDescuentoPromo;
	}

	public long getDcmId() {
		return dcmId;
	}

	public void setDcmId(long dcmId) {
		this.dcmId = dcmId;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public BigDecimal getCantidad() {
		return cantidad;
	}

	@Override
	public BigDecimal getPrecio1() {
		return articulo.getPrecio1();
	}

	@Override
	public BigDecimal getPrecio2() {
		return articulo.getPrecio2();
	}

	@Override
	public BigDecimal getPrecio3() {
		return articulo.getPrecio3();
	}

	@Override
	public BigDecimal getPrecio4() {
		return articulo.getPrecio4();
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public BigDecimal getCostoExtra() {
		return costoExtra;
	}

	public void setCostoExtra(BigDecimal costoExtra) {
		this.costoExtra = costoExtra;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public Articulo getArticulo() {
		return articulo;
	}

	public void setArticulo(Articulo articulo) {
		this.articulo = articulo;
	}

	@Override
	public List<DetalleComP> getDetalleComPList() {
		return detalleComPList;
	}

	public void setDetalleComPList(List<DetalleComP> detalleComPList) {
		this.detalleComPList = detalleComPList;
	}

	public Integer getComboId() {
		return comboId;
	}

	public void setComboId(Integer comboId) {
		this.comboId = comboId;
	}

	public Integer getGrupoPromo() {
		return grupoPromo;
	}

	public void setGrupoPromo(Integer grupoPromo) {
		this.grupoPromo = grupoPromo;
	}

	public boolean getCombo() {
		return combo;
	}

	@Override
	public boolean isCombo() {
		return combo;
	}

	public void setCombo(boolean combo) {
		this.combo = combo;
	}

	@Override
	public Comanda getComanda() {
		return comanda;
	}

	public void setComanda(Comanda comanda) {
		this.comanda = comanda;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public DetalleCom() {
		super();
		// New lines start with status 1; the full constructor takes the status explicitly.
		status = 1;
	}

	public DetalleCom(long dcmid,
			String descripcion,
			BigDecimal cantidad,
			BigDecimal costoExtra,
			BigDecimal importe,
			BigDecimal descuentoPromo,
			Articulo articulo,
			List<DetalleComP> detalleComPList,
			Integer comboId,
			Integer grupoPromo,
			boolean combo,
			Comanda comanda,
			int status) {
		super();
		dcmId = dcmid;
		this.descripcion = descripcion;
		this.cantidad = cantidad;
		this.costoExtra = costoExtra;
		this.importe = importe;
		this.articulo = articulo;
		this.detalleComPList = detalleComPList;
		this.comboId = comboId;
		this.grupoPromo = grupoPromo;
		this.combo = combo;
		this.comanda = comanda;
		this.status = status;
	}

}
