/*
 * A Leanback ListRow that also keeps the SettingsRow it was made from; the constructor stores it
 * through setSettingsRow, so passing null leaves it null.
 */
package co.cytero.tvapp.models;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class SettingsListRow extends ListRow {

    private SettingsRow mSettingsRow;

    public SettingsListRow(HeaderItem header, ObjectAdapter adapter, SettingsRow settingsRow) {
        super(header, adapter);
        setSettingsRow(settingsRow);
    }

    public SettingsRow getSettingsRow() {
        return mSettingsRow;
    }

    public void setSettingsRow(SettingsRow settingsRow) {
        mSettingsRow = settingsRow;
    }
}
