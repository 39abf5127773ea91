package com.jalralio.comandero.modelo;

/**
 * One key/value setting of the getConfiguracion response. valor is always text, for example
 * "true" or "5".
 */
public class ConfiguracionComandero {

    private String clave;
    private String valor;

    public String getClave() {
        return clave;
    }

    public String getValor() {
        return valor;
    }
}
