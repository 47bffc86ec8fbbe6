package com.belvira.icontrol.utilities;

import static org.junit.Assert.assertEquals;

import app.db.dao.ShortCutDao;
import com.belvira.icontrol.entities.ShortCut;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    /**
     * Deleting a scene removes its favourite by the literal type 1, and only that one: a channel
     * favourite with the same id stays, as do the id's group favourite.
     */
    @Test
    public void sceneFavouriteIsTypeOneAndDeletedAlone() {
        ShortCutDao dao = new ShortCutDao(RuntimeEnvironment.getApplication());
        // The table is emptied so the count of two below refers only to the three rows inserted
        // here.
        dao.clearAll();
        int[] types = {Constants.OBJECT_TYPE_SCENE, Constants.TYPE_CHANNEL, Constants.OBJECT_TYPE_GROUP};
        for (int type : types) {
            // All three favourites share id 7 and differ only by type, so only the type can pick
            // the one to delete.
            ShortCut s = new ShortCut(7, type);
            s.setObjectName("n" + type);
            dao.insert(s);
        }
        // The literal 1 ties OBJECT_TYPE_SCENE to that value; if the constant changes, nothing
        // matches and three rows remain.
        dao.delete(new ShortCut(7, 1));
        List<ShortCut> left = dao.queryAll();
        assertEquals(2, left.size());
        for (ShortCut s : left) {
            assertEquals(false, s.getObjectType() == Constants.OBJECT_TYPE_SCENE);
        }
    }
}
