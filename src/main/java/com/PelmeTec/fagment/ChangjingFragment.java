/*
 * Shows the stored scenes in a grid, or an empty-state panel with an add button when there are
 * none. loadData clears the list, loadScenes rebuilds it from EntityManager, and a new
 * ChangyongAdapter is then bound before the grid or the empty panel is shown. The static dirty
 * flag is cleared after each load and returned by hasLoaded, and every instance shares it. Views
 * are bound in createView, or in onFirstVisible if none were bound, and loadData does nothing
 * until they exist.
 */
package com.PelmeTec.fagment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.EntityManager;
import app.store.SceneManager2;

import com.PelmeTec.activity.BaseLazyFragment;
import com.PelmeTec.activity.ViewPagerFragment;
import com.PelmeTec.adapter.ChangyongAdapter;
import com.PelmeTec.listener.SizeListener;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用场景
 */
public class ChangjingFragment extends BaseLazyFragment {

    private GridView gridView;
    private List<Scene2>sceneList;
    private EntityManager sceneManager;
    public ArrayList<changyong_entity> changjingList = new ArrayList<changyong_entity>();
    private ChangyongAdapter adapter;
    Context context2;
    private LinearLayout emptyLayout;
    private Button addButton;
    private TextView emptyText;
    private ImageView emptyIcon;

    SceneManager2 sceneBuilder;

    /**
     * Static, so a value set through any instance affects hasLoaded on every instance.
     */
    static public boolean dirty;

    private SizeListener callback;
    @SuppressLint("ValidFragment")
    public ChangjingFragment(Context context, int pageIndex, ViewPagerFragment.OnPageSelectedListener pageListener) {
        this.pageIndex = pageIndex;
        this.context2 = context;
        setPageListener(pageListener);
    }

    /**
     * Leaves context2 null; onFirstVisible later fills it from getContext().
     */
    public ChangjingFragment() {
    }

    /**
     * Appends to changjingList without clearing it, so callers must clear first, as loadData does.
     * User scenes keep the manager's order, and scenes 1 and 2 are moved to the end.
     */
    private void loadScenes() {

        sceneManager = new EntityManager(context2);
        sceneList = sceneManager.loadAllDetailedFiltered();

        List<changyong_entity> systemList = new ArrayList<changyong_entity>();

        for(int i=0;i<sceneList.size();i++) {

            Scene2 sc = sceneList.get(i);

            // Scenes 1 and 2 get localized all-on and all-off names, which overwrite the stored
            // names on these Scene2 objects.
            if (sc.getSceneId() == 1)
                sc.setName(context2.getString(R.string.all_on));

            if (sc.getSceneId() == 2)
                sc.setName(context2.getString(R.string.all_off));

            changyong_entity entity = new changyong_entity(sc.getName());

            entity.setId(sc.getSceneId());

            LogUtils.logDebug("--sc.getImageid()-" +sc.getPassage());
            // The scene's passage is used as the image id and its description as the uuid string.
            entity.imageid = sc.getPassage();
            entity.uuidstr = sc.getDescription();
            entity.setAddressFlag(4);

            // Example: ids 5, 1, 7, 2 produce the list 5, 7, 1, 2.
            if (sc.getSceneId() ==1 || sc.getSceneId() == 2) {
                systemList.add(entity);
            }
            else {
                this.changjingList.add(entity);
            }
        }

        this.changjingList.addAll(systemList);
    }

    @Override
    protected View createView(LayoutInflater Inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = Inflater.inflate(R.layout.view_changjing, null);
        bindViews(view);
        return view;
    }

    @Override
    protected void loadData() {


        // Skips loading while views are unbound, which is before createView or bindViews has run.
        if (emptyLayout == null)
            return;

        if (changjingList == null) {
            changjingList = new ArrayList<changyong_entity>();
        } else
            changjingList.clear();

        loadScenes();

        // Cleared before the adapter is set, so hasLoaded returns false until something sets dirty
        // again.
        dirty = false;
        adapter = new ChangyongAdapter(context2, changjingList);
        gridView.setAdapter(adapter);

        // The add button's listener is attached only in the empty case.
        if (changjingList.size() == 0) {

            gridView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(R.drawable.scene_null_add);
            emptyText.setText(context2.getResources().getString(R.string.UI_Shouye_Changjing_Null));
            emptyText.setVisibility(View.VISIBLE);
            addButton.setText(context2.getResources().getString(R.string.UI_Shouye_Changjing_add));
            addButton.setOnClickListener(new ChangjingAddClickListener(this));
        }
        else
        {
            gridView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public boolean isDataReady() {
        return false;
    }

    @Override
    protected void onFirstVisible() {

        // context2 is null when the no-argument constructor was used.
        if (context2 == null)
            context2 = getContext();

        sceneManager = new EntityManager(context2);
        sceneBuilder = new SceneManager2(context2);

        // getView() may still be null, in which case bindViews returns and loadData stays a no-op.
        if(gridView == null)
            bindViews(getView());
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected boolean hasLoaded() {
        return dirty;
    }

    private void bindViews(View view) {

        if (view == null)
            return;

        gridView = (GridView) view.findViewById(R.id.changyong_lv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.null_zhuLL);
        emptyText = (TextView) view.findViewById(R.id.null_context_TV);
        addButton = (Button) view.findViewById(R.id.null_begin_TV);
        emptyIcon = (ImageView) view.findViewById(R.id.null_icon);
    }

    public void setCallback(SizeListener callback) {
        this.callback = callback;
    }

    @Override
    public void onLoaded(List<Area> list) {
        // post queues ChangjingEmptyTask to run later on the UI thread. gridView must already be
        // bound, or this throws NullPointerException.
        gridView.post(new ChangjingEmptyTask(this));
    }
}
