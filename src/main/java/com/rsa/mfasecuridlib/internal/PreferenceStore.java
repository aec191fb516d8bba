/*
 * Stores string and boolean settings as rows keyed by an integer, reusing ProvisionResponse with
 * retryCount as the key and id as the value. Reads go straight to the setting DAO of the plain
 * database held by holder.settingStore, while writes go through settingStore insert or update.
 */
package com.rsa.mfasecuridlib.internal;

public class PreferenceStore {

    public SecurIdCore holder;

    public PreferenceStore(SecurIdCore loader) {
        this.holder = loader;
    }

    public String getValue(int name) {

        ProvisionResponse value = holder.settingStore.plainDatabase.getSettingDao().getById(name);
        if (value != null) {
            return value.id;
        }
        return null;
    }

    public void setValue(int name, String value) {

        // The key is looked up first: a missing row is created with version 1, while an existing
        // row keeps its version and only its value changes.
        ProvisionResponse setting = holder.settingStore.plainDatabase.getSettingDao().getById(name);
        if (setting == null) {
            setting = new ProvisionResponse();
            setting.version = 1;
            setting.retryCount = name;
            setting.id = value;
            holder.settingStore.insert(setting);
        } else {
            setting.id = value;
            holder.settingStore.update(setting);
        }

    }

    public void setFlag(int name, boolean value) {

        ProvisionResponse setting = holder.settingStore.plainDatabase.getSettingDao().getById(name);
        if (setting == null) {
            setting = new ProvisionResponse();
            setting.version = 1;
            setting.retryCount = name;
            // Flags are saved as the strings "1" and "0".
            setting.id = value ? "1" : "0";
            holder.settingStore.insert(setting);
        } else {
            setting.id = value ? "1" : "0";
            holder.settingStore.update(setting);
        }

    }

    public boolean getFlag(int name) {

        ProvisionResponse value = holder.settingStore.plainDatabase.getSettingDao().getById(name);
        if (value != null) {
            // Only a stored "1" reads as true; "0", any other text, a null value or a missing row
            // all read as false.
            return "1".equalsIgnoreCase(value.id);
        }
        return false;
    }

}
