/*
 * Gives access to the item an implementation built, one getter per item kind; any kind it did not
 * build may be null.
 */
package com.jalralio.comandero.Base.FactoryBase;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;

public interface APIBase {
     BaseComanda getBaseComanda();

    BasePlatillo getBasePlatillo();

    BaseCombo getBaseCombo();

    BasePromo getBasePromo();
}
