/*
 * Shows every scene as a grid of changyong_entity items. refreshView clears the list, rebuilds it
 * from EntityManager through getData, and sets a fresh ChangyongAdapter. getData names scenes 1
 * and 2 from string resources and moves them to the end of the list.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import app.store.EntityManager;
import app.store.SceneManager2;
import com.PelmeTec.adapter.ChangyongAdapter;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Scene2;

import java.util.ArrayList;
import java.util.List;

public class ChangjingView extends FrameLayout
{

    private LinearLayout emptyLayout;
    private GridView     gridView;
    private Context      context;

    public ArrayList<changyong_entity> changyongList = new ArrayList<>();

    private EntityManager    entityManager;
    private SceneManager2        sceneManager2;

    private ChangyongAdapter adapter;
    /**
     * Static flag cleared on each refresh; other code can set it to ask for a rebuild.
     */
    public static boolean    needRefresh;

    private List<Scene2>        scenes;

    public ChangjingView(Context context)
    {

        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_changjing, this);
        initViews();
        refreshView();
    }

    private void initViews()
    {
        gridView = (GridView) findViewById(R.id.changyong_lv);
        emptyLayout = (LinearLayout) findViewById(R.id.null_zhuLL);
        entityManager = new EntityManager(context);
        sceneManager2 = new SceneManager2(context);
    }

    /**
     * Appends to changyongList without clearing it, so it must be called through refreshView;
     * calling it twice duplicates every scene.
     */
    private void getData()
    {
        entityManager = new EntityManager(context);
        scenes = entityManager.loadAllDetailedFiltered();
        List<changyong_entity> changyongListUp = new ArrayList<changyong_entity>();
        for (int i = 0; i < scenes.size(); i++)
        {
            Scene2 scene2 = scenes.get(i);
            if (scene2.getSceneId() == 1)
            {
                //  如果是所有开
                scene2.setName(context.getString(R.string.all_on));
            }
            if (scene2.getSceneId() == 2)
            {
                // 如果是所有关
                scene2.setName(context.getString(R.string.all_off));
            }
            // The scene's passage becomes the image id, its description the uuid string, and
            // address flag 4 is set on every item.
            changyong_entity entiy = new changyong_entity(scene2.getName());
            entiy.setId(scene2.getSceneId());
            entiy.imageid = scene2.getPassage();
            entiy.uuidstr = scene2.getDescription();
            entiy.setAddressFlag(4);
            if (scene2.getSceneId() == 1 || scene2.getSceneId() == 2)
            {
                changyongListUp.add(entiy);
            } else
            {
                changyongList.add(entiy);
            }

        }
        // Scenes 1 and 2 were held back, so they end up last. Ids [1, 2, 5, 7] produce [5, 7, 1,
        // 2].
        changyongList.addAll(changyongListUp);
    }

    public void refreshView()
    {
        // A null empty-state layout means the views were never bound, so nothing is loaded.
        if (emptyLayout == null)
        {
            return;
        } else
        {
            if (changyongList == null)
            {
                changyongList = new ArrayList<changyong_entity>();
            } else
            {
                changyongList.clear();
            }
            getData();
            needRefresh = false;
            adapter = new ChangyongAdapter(context, changyongList);
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
            // The grid is shown and the empty layout hidden even when no scenes were found.
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
