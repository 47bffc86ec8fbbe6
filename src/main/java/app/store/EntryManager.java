/*
 * Wraps one EntryDao built from the Context and reads all entries, the entries for a group code or
 * one entry by code, and saves a list in one call.
 */
package app.store;

import android.content.Context;

import app.db.dao.EntryDao;

import com.belvira.icontrol.entities.common.Entrys;

import java.util.List;

public class EntryManager{
    private Context context = null;
    private EntryDao entryStore = null;

    public EntryManager(Context c){
        context = c;
        entryStore = new EntryDao(context);
    }

    public List<Entrys> getEntries(){
        return entryStore.findAll();
    }
    
    /**
     * The group code is handed to the store's version lookup.
     */
    public List<Entrys> getEntriesByGroup(String groupCode){
    	return entryStore.findByVersion(groupCode);
    }

    public Entrys getEntryByName(String dialCode) {
       return  entryStore.findByParam(dialCode);
    }

    public boolean deleteEntry(String sn){
        return entryStore.existsVersion( sn );
    }

    public void saveEntries(List<Entrys> entries){
        entryStore.saveAll(entries);
    }
}
