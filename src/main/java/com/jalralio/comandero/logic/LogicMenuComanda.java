/*
 * Splits the shared list of comanda entries into groups at "separador" rows. For each group it
 * gathers the counts, the optional non-weighed ingredients and the preparations of its dishes; a
 * static helper opens the combo dialog. getGruposGlobalesBase walks the list and, for each
 * finished group, fills the objGlobal field before calling crearGrupoGlobalBase. That method reads
 * objGlobal, rebuilds the two sparse maps and appends to listaGrupos, so it depends on
 * getGruposGlobalesBase having set both fields first. When more than one group exists, a combined
 * "Global" group is put at the front.
 */
package com.jalralio.comandero.logic;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.modelo.ListaGruposGlobal;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.ListarPreparaciones;
import com.jalralio.comandero.modelo.PreparacionGlobal;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class LogicMenuComanda {
    /**
     * Cached singleton holding the comanda list and the preparation catalog.
     */
    private final VariablesGlobales VARGLOBAL;

    /**
     * Keyed by ingredient id and recreated on every crearGrupoGlobalBase call, so it only ever
     * holds one group's ingredients.
     */
    private SparseArray<ListarIngredientes> mapIngredientes;
    /**
     * Keyed by preparation id, and recreated per group like mapIngredientes.
     */
    private SparseArray<PreparacionGlobal> mapPreparaciones;
    /**
     * Group currently being built; getGruposGlobalesBase sets its bounds and dishes, and
     * crearGrupoGlobalBase completes and stores it.
     */
    private ListaGruposGlobal objGlobal;
    /**
     * Result list, replaced on each getGruposGlobalesBase call.
     */
    private ArrayList<ListaGruposGlobal> listaGrupos;

    public LogicMenuComanda() {
        VARGLOBAL = VariablesGlobales.getInstance();
    }

    /**
     * Opens AddCombos as a dialog for the dish, passing origin "platMenu" and quantity 1 in its
     * arguments; "add_combos" is its fragment tag.
     */
    public static void agregarComboNuevo(ListarPlatillos objGlobal, FragmentActivity activityParent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("objeto", objGlobal);
        bundle.putString("origen", "platMenu");
        bundle.putInt("cantidad", 1);

        FragmentManager fm = activityParent.getSupportFragmentManager();
        AddCombos addCombos = new AddCombos();
        addCombos.setArguments(bundle);
        addCombos.show(fm, "add_combos");
    }

    /**
     * Example: for [A, B, separador "Bebidas", C, separador "", D] at indexes 0 to 5, the result
     * is group 1 "Bebidas" (0 to 2), group 2 "Grupo" (3 to 4) and group 3 "Grupo" (5 to 5). A
     * "Global" group spanning 0 to 5 with all their dishes is then inserted first. This assumes
     * each group has at least one ingredient or preparation; otherwise crearGrupoGlobalBase leaves
     * that group out.
     */
    public ArrayList<ListaGruposGlobal> getGruposGlobalesBase(){
        listaGrupos = new ArrayList<>();
        int posicionInicial = 0;
        int idGrupo = 0;
        int posicion = 0;

        ArrayList<BaseComanda> listaPlatillos = new ArrayList<>();

        for(BaseComanda objPlato: VARGLOBAL.getListBaseComanda()){
            if(objPlato.getTipoPlatillo().equals("separador")){
                // idGrupo grows on every separator, even one with no dishes before it, so two
                // separators in a row skip an id.
                idGrupo++;
                if(listaPlatillos.size() > 0){
                    objGlobal = new ListaGruposGlobal();
                    // The name comes from the separator that closes the group, not the one that
                    // opens it. posFinal is that separator's own index, while posInicial is the
                    // index just after the previous separator.
                    objGlobal.setNombre(!objPlato.getComentario().equals("")? objPlato.getComentario(): "Grupo");
                    objGlobal.setPosInicial(posicionInicial);
                    objGlobal.setPosFinal(posicion);
                    objGlobal.setListPlatillos(listaPlatillos);
                    objGlobal.setIdGrupo(idGrupo);
                    crearGrupoGlobalBase(false);
                }

                listaPlatillos = new ArrayList<>();
                posicionInicial = posicion + 1;
            }else{
                // Only "promocion" and "platillo" entries are collected; other types are skipped,
                // but they still advance posicion.
                if(objPlato.getTipoPlatillo().equals("promocion") || objPlato.getTipoPlatillo().equals("platillo")){
                    listaPlatillos.add(objPlato);
                }
            }
            posicion++;
        }

        // This branch is reached when no group was added: either there were no separators, or no
        // closed group had ingredients or preparations. Only the dishes after the last separator
        // remain in listaPlatillos, and they become a single "Global" group starting at index 0.
        if( listaGrupos.size() == 0 ){
            // si no hay grupos en la comanda
            if(listaPlatillos.size() > 0){
                objGlobal = new ListaGruposGlobal();
                objGlobal.setNombre("Global");
                objGlobal.setPosInicial(0);
                objGlobal.setPosFinal(posicion - 1);
                objGlobal.setListPlatillos(listaPlatillos);
                objGlobal.setIdGrupo(0);
                crearGrupoGlobalBase(false);
            }
        }else{
            // With exactly one group and nothing after the last separator, that group is renamed
            // "Global" and keeps its own idGrupo and bounds; no combined group is added.
            if(listaGrupos.size() == 1 && listaPlatillos.size() == 0){
                listaGrupos.get(0).setNombre("Global");
            }else{
                // Dishes after the last separator form a final group ending at posicion - 1, which
                // is the list's last index.
                idGrupo++;
                if(listaPlatillos.size() > 0){
                    objGlobal = new ListaGruposGlobal();
                    objGlobal.setNombre("Grupo");
                    objGlobal.setPosInicial(posicionInicial);
                    objGlobal.setPosFinal(posicion - 1);
                    objGlobal.setListPlatillos(listaPlatillos);
                    objGlobal.setIdGrupo(idGrupo);
                    crearGrupoGlobalBase(false);
                }
                listaPlatillos = new ArrayList<>();

                // Only groups that crearGrupoGlobalBase actually added, including the trailing
                // one, contribute dishes to the combined group.
                for(ListaGruposGlobal grupoLoc: listaGrupos){
                    listaPlatillos.addAll(grupoLoc.getListPlatillos());
                }

                objGlobal = new ListaGruposGlobal();
                objGlobal.setNombre("Global");
                objGlobal.setPosInicial(0);
                objGlobal.setPosFinal(VARGLOBAL.getListBaseComanda().size() - 1);
                objGlobal.setListPlatillos(listaPlatillos);
                objGlobal.setIdGrupo(0);
                // true makes crearGrupoGlobalBase insert the combined group at index 0 instead of
                // appending it.
                crearGrupoGlobalBase(true);
            }
        }

        return listaGrupos;
    }

    /**
     * Fills in objGlobal's dish count, ingredients and preparations, then stores it in listaGrupos
     * only if at least one ingredient or preparation was found.
     */
    public void crearGrupoGlobalBase( boolean posGlobal ){
        int contPlatillo = 0;

        mapPreparaciones = new SparseArray<>();
        mapIngredientes = new SparseArray<>();

        for(BaseComanda objPlato: objGlobal.getListPlatillos()){
            // For promotions, each inner BasePlatillo is processed on its own. Its own cantidad is
            // used, and the promotion's cantidad is not applied to it.
            if(objPlato.getTipoPlatillo().equals("promocion")){
                for(BaseComanda objPlatoPromo: ((BasePromo) objPlato).getListPromos()){
                    if(objPlatoPromo instanceof BasePlatillo){
                        BasePlatillo objPlatilloPromo = (BasePlatillo) objPlatoPromo;
                        //Agregar el contador de platillos
                        if(objPlatilloPromo.getListIngredientes().size() > 0) {
                            // intValue drops fractions, so a cantidad of 1.5 adds 1. Dishes with
                            // no ingredients add nothing to the count, but their preparation is
                            // still collected.
                            contPlatillo += objPlatoPromo.getCantidad().intValue();
                            agregarIngredientesBase((BasePlatillo) objPlatoPromo);
                        }
                        agregarPreparacionBase((BasePlatillo) objPlatoPromo);
                    }
                }
            }else{
                if(objPlato instanceof BasePlatillo){
                    BasePlatillo objPlatillo = (BasePlatillo) objPlato;
                    //Agregar el contador de platillos
                    if(objPlatillo.getListIngredientes().size() > 0) {
                        contPlatillo += objPlato.getCantidad().intValue();
                        agregarIngredientesBase((BasePlatillo) objPlato);
                    }
                    agregarPreparacionBase((BasePlatillo) objPlato);
                }
            }
        }
        objGlobal.setContPlatillo(contPlatillo);

        ArrayList<PreparacionGlobal> listaPreparaciones = new ArrayList<>();
        ArrayList<ListarIngredientes> listaIngredientes = new ArrayList<>();

        // SparseArray keeps its keys sorted, so both lists come out in ascending id order, not in
        // the order the dishes appear.
        int numEl = mapPreparaciones.size();
        for(int p = 0; p < numEl; p++){
            listaPreparaciones.add(mapPreparaciones.valueAt(p));
        }

        numEl = mapIngredientes.size();
        for(int p = 0; p < numEl; p++){
            listaIngredientes.add(mapIngredientes.valueAt(p));
        }

        if(listaIngredientes.size() > 0 || listaPreparaciones.size() > 0){
            objGlobal.setLisIngredientesGlobal(listaIngredientes);
            objGlobal.setLisPreparacionesGlobal(listaPreparaciones);
            if( posGlobal ) {
                listaGrupos.add(0, objGlobal);
            }else{
                listaGrupos.add(objGlobal);
            }
        }
    }

    /**
     * Merges only optional ingredients that do not require weight. The first occurrence of an id
     * stores a clone with cantidad -1 and cantidadOriginal 1. Each later occurrence adds 1 to the
     * stored entry, so the field counts occurrences rather than quantities: two dishes that each
     * have optional ingredient 7 give one entry with cantidadOriginal 2.
     */
    public void agregarIngredientesBase(BasePlatillo objPlatillo){
        for(ListarIngredientes objIngrediente: objPlatillo.getListIngredientes()){
            if(!objIngrediente.isRequierePeso() && objIngrediente.isOpcional()){
                try {
                    ListarIngredientes objIngredienteLoc = objIngrediente.clone();
                    objIngredienteLoc.setCantidad(-1);
                    if(mapIngredientes.get(objIngrediente.getId()) != null){
                        mapIngredientes.get(objIngrediente.getId()).setCantidadOriginal(mapIngredientes.get(objIngrediente.getId()).getCantidadOriginal() + 1);
                    }else{
                        objIngredienteLoc.setCantidadOriginal(1);
                        mapIngredientes.put(objIngrediente.getId(), objIngredienteLoc);
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dishes whose preparacion is -1 are skipped. Otherwise the first catalog entry with the
     * matching id is copied into a PreparacionGlobal with modificar false, and each option gets -1
     * as its third value. A repeated id replaces the earlier entry with an identical new one, so
     * each preparation appears once per group.
     */
    public void agregarPreparacionBase(BasePlatillo objPlatillo){
        if(objPlatillo.getPreparacion() != -1) {
            for(ListarPreparaciones objPrepBase: VARGLOBAL.getMyListas().getArrayListaPreparaciones()) {
                if(objPrepBase.getPreId() == objPlatillo.getPreparacion()) {
                    PreparacionGlobal objPrepGlobal = new PreparacionGlobal();
                    objPrepGlobal.setPrpId(objPrepBase.getPreId());
                    objPrepGlobal.setDescripcion(objPrepBase.getDescripcion());
                    objPrepGlobal.setModificar(false);

                    ArrayList<PreparacionGlobal.Preparacion> listPrepLoc = new ArrayList<>();
                    for(ListarPreparaciones.Preparaciones objPrepInt: objPrepBase.getPreparaciones()) {
                        PreparacionGlobal.Preparacion objPrepIntLoc = new PreparacionGlobal.Preparacion(
                                objPrepInt.getPreId(),
                                objPrepInt.getDescripcion(),
                                -1
                        );
                        listPrepLoc.add(objPrepIntLoc);
                    }
                    objPrepGlobal.setPreparaciones(listPrepLoc);
                    mapPreparaciones.put(objPrepBase.getPreId(), objPrepGlobal);
                    break;
                }
            }
        }
    }
}
