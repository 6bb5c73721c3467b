/*
 * Callback that receives the IncidentType chosen through onTypeSelected.
 */
package br.com.mibevel.base.interfaces;

import br.com.mibevel.provider.model.IncidentType;

public interface OnIncidentChooseTypeListener {
    public void onTypeSelected(IncidentType type);
}
