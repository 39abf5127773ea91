/*
 * Anything that offers four price levels, each read as a BigDecimal.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;

public interface Preciable {

    public BigDecimal getPrecio1();
    
    public BigDecimal getPrecio2();
    
    public BigDecimal getPrecio3();
    
    public BigDecimal getPrecio4();
    
    
}
