package com.PelmeTec.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.store.EntryManager;
import com.belvira.icontrol.entities.common.Entrys;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryLoaderTest {

    /** The shipped voice-switch files import under the groups that ShouYeActivity passes, once. */
    @Test
    public void shippedEntryFilesImportUnderTheirGroups() {
        // Each pair is a group id and the asset file imported under it.
        String[][] groups = {{"03010001", "V2.xml"}, {"03030001", "V3.xml"}, {"03020001", "V0.xml"},
                {"03020002", "V1-2.xml"}, {"03010002", "V2-2.xml"}, {"03030002", "V3-2.xml"}};
        EntryLoader loader = new EntryLoader(RuntimeEnvironment.getApplication());
        EntryManager entries = new EntryManager(RuntimeEnvironment.getApplication());
        loader.initDefaults();
        assertFalse(entries.getEntriesByGroup("V1.0.0.0").isEmpty());
        for (String[] g : groups) {
            loader.importEntries(g[0], g[1]);
            List<Entrys> list = entries.getEntriesByGroup(g[0]);
            assertFalse(g[1], list.isEmpty());
            // A second start finds the group and adds nothing.
            loader.importEntries(g[0], g[1]);
            // The list was taken before the second import, so an equal size means the repeat added
            // no rows.
            assertEquals(g[1], list.size(), entries.getEntriesByGroup(g[0]).size());
            // Each paired command has its "open" entry, the one whose id is the group id.
            for (Entrys e : list) {
                // Group id 0 marks an unpaired entry, which needs no "open" partner; an entry that
                // is itself open also satisfies the check.
                boolean hasOpen = e.getGroupid() == 0;
                for (Entrys o : list) {
                    hasOpen |= o.getGroupid() == e.getGroupid() && o.isIsopen();
                }
                assertTrue(g[1] + " " + e.getName(), hasOpen);
            }
        }
        // Brightness commands (state FC/FD) are kept as a pair under a negative group.
        Entrys brighter = entries.getEntryByName("0300002F");
        assertEquals("调亮一点", brighter.getName());
        // A negative group keeps this pair apart from the positive ids used for open/close pairs.
        assertTrue(brighter.getGroupid() < 0);
    }
}
