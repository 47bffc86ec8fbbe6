/*
 * Writes the areas and channels of a parsed project into local stores. Each area becomes a
 * ChannelGroup, and each channel listed under an area becomes a ChannelGroupItem unless
 * findProgram already returns one with a non-zero item id. The two write methods differ only in
 * how they pick an area's controller id: writeChannelGroups matches the area's sort order against
 * a given controller list, and writeChannelGroupsByRef matches it against network ports and looks
 * controllers up by IP address. offsetIds shifts area codes and the level-1 references to them in
 * place, by one value read from a store. markDuplicateNames sets each area's total from the result
 * of deleteGroupByName.
 */
package app.channel.sync;

import android.content.Context;
import android.util.Log;

import app.model.AreaDetail;
import app.model.AreaInfo;
import app.model.ChannelDef;
import app.model.NamedItem;
import app.model.NetworkConfig;
import app.model.PanelDef;
import app.model.ProjectInfo;
import app.model.SceneGroup;
import app.model.ZoneInfo;
import app.store.ChannelGroupStore;
import app.store.ChannelManager2;
import app.store.ProgramStore;
import app.store.SceneManager2;

import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.ControllerCounters;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;

import java.util.List;

/**
 * <pre>
 * 说明: 将Xml的项目工程文件中的频道信息写入到本地数据库   
 * </pre>
 */
public class ProjectWriter
{

    private Context              context         = null;

    /**
     * Receives the ChannelGroup records and answers deleteGroupByName for markDuplicateNames.
     */
    private ChannelGroupStore        channelGroupDao = null;
    /**
     * Holds the ChannelGroupItem rows; findProgram and getMaxId decide whether a channel row is
     * added and with which item id.
     */
    private ProgramStore          channelDao      = null;
    /**
     * Read only by offsetIds, for the amount added to the ids.
     */
    private ChannelManager2               sceneDao        = null;
    /**
     * Used only by writeChannelGroupsByRef, both to look up controllers by IP address and to get
     * the fallback controller.
     */
    private SceneManager2 controllerDao   = null;


    /**
     * <pre>
     * 构造函数 
     * 参数 @param context 
     * </pre>
     */
    public ProjectWriter( Context context )
    {
        this.context = context;
        channelGroupDao = new ChannelGroupStore( this.context );
        channelDao = new ProgramStore( this.context );
        sceneDao = new ChannelManager2( this.context );
        controllerDao = new SceneManager2( this.context );
    }


    /**
     * Saves the given items first, then one group per non-null area. The area's sort order becomes
     * the controller id only when a controller in the list has that id; otherwise
     * defult_controllerId is used, so an area with sort order 3 and controllers 1 and 2 gets the
     * default. A failure inside one area is swallowed silently and the loop moves on. A null area
     * list, or a failure while saving the initial items, ends the method and is logged.
     */
    public void writeChannelGroups( List<AreaInfo> dbAreaInfoList, List<ChannelGroupItem> channelGroupItemList,
            List<Controller> controllers, int defult_controllerId )
    {
        try
        {
            // 写入频道内容
            if ( channelGroupItemList != null && channelGroupItemList.size() > 0 )
            {
                // A null or empty item list is accepted and simply skips this step.
                for ( int i = 0; i < channelGroupItemList.size(); i++ )
                {
                    channelDao.saveProgram( channelGroupItemList.get( i ) );
                }
            }

            // 写入Channel Group，即区域信息
            for ( int i = 0; i < dbAreaInfoList.size(); i++ )
            {
                ChannelGroup channelGroup = new ChannelGroup();

                if ( dbAreaInfoList.get( i ) != null )
                {
                    try
                    {
                        // 区域的控制器存在时使用该控制器，否则使用默认控制器
                        boolean found = false;
                        for ( Controller controller : controllers )
                        {
                            if ( dbAreaInfoList.get( i ).getSortOrder() == controller.getControllerId() )
                            {
                                found = true;
                                break;
                            }
                        }
                        if ( found )
                        {
                            channelGroup.setControllerId( dbAreaInfoList.get( i ).getSortOrder() );
                        }
                        else
                        {
                            channelGroup.setControllerId( defult_controllerId );
                        }
                        // A non-empty group name becomes the image id, unless the length check
                        // further down moves it into the description.
                        String sortOder = dbAreaInfoList.get( i ).getGroupName();
                        if ( sortOder != null && !"".equals( dbAreaInfoList.get( i ).getGroupName() ) )
                        {
                            channelGroup.setImageid( dbAreaInfoList.get( i ).getGroupName() );
                        }

                        if ( dbAreaInfoList.get( i ).getCode() != null && !"".equals( dbAreaInfoList.get( i ).getCode() ) )
                        {
                            // The code is parsed as a decimal group id, and an empty or null code
                            // leaves that id unset. The same code is parsed again for each channel
                            // below, so such an area is saved but its channel loop stops at the
                            // first channel with an id.
                            channelGroup.setChannelGroupId( Integer.parseInt( dbAreaInfoList.get( i ).getCode() ) );
                        }

                        if ( dbAreaInfoList.get( i ).getLabel() != null )
                        {
                            channelGroup.setName( dbAreaInfoList.get( i ).getLabel().trim() );
                        }
                        else
                        {
                            channelGroup.setName( "未命名" );
                        }

                        if ( dbAreaInfoList.get( i ).getTitle() != null && !"".equals( dbAreaInfoList.get( i ).getTitle() ) )
                        {
                            channelGroup.setDescription( dbAreaInfoList.get( i ).getTitle() );
                        }

                        if ( dbAreaInfoList.get( i ).getSubtitle() != null
                                && !"".equals( dbAreaInfoList.get( i ).getSubtitle() ) )
                        {
                            // The subtitle is hexadecimal text, so "1002" gives 4098. A non-hex
                            // subtitle throws and abandons this area before anything is saved for
                            // it.
                            Integer type = Integer.valueOf( dbAreaInfoList.get( i ).getSubtitle(), 16 );
                            channelGroup.setChannelType( type ); // 传入的数据是16进制
                        }
                        else
                        {
                            channelGroup.setChannelType( 4097 ); // 默认0x1001
                        }

                        // A group name over 16 characters overrides both earlier choices: it
                        // replaces any title as the description, and the image id is cleared.
                        if ( dbAreaInfoList.get( i ).getGroupName() != null
                                && dbAreaInfoList.get( i ).getGroupName().length() > 16 )
                        {
                            channelGroup.setDescription( dbAreaInfoList.get( i ).getGroupName() );
                            channelGroup.setImageid( "" );
                        }
                        String extra = dbAreaInfoList.get( i ).getExtraInfo();
                        if ( extra != null && !"".equals( extra ) )
                        {
                            channelGroup.setVirtualaddr( extra );
                        }
                        // The group is saved before its channels are processed, so a failure in
                        // the channel loop leaves the group stored with only the channel rows
                        // written up to that point.
                        channelGroupDao.saveGroup( channelGroup );

                        // 添加一个区域内所有的Channels
                        // 写入Channel关联表
                        LogUtils.logDebug( dbAreaInfoList.get( i ).getLabel() + "--channelGroupDefs.get(i).getChannels()-"
                                + dbAreaInfoList.get( i ).getChannels().size() );
                        List<ChannelDef> channelDefs = dbAreaInfoList.get( i ).getChannels();
                        if ( channelDefs != null )
                        {
                            for ( int j = 0; j < channelDefs.size(); j++ )
                            {
                                String[] strChannelID = { "" };
                                strChannelID[0] = channelDefs.get( j ).getId();

                                // Channels whose id is empty are skipped. Any other id must be
                                // decimal, or parseInt throws and ends this area's channel loop.
                                if ( StringUtils.isEmpty( strChannelID[0] ) == false  )
                                {
                                    int channId = Integer.parseInt( strChannelID[0] );
                                    int groupId = Integer.parseInt( dbAreaInfoList.get( i ).getCode() );

                                    // 如果不存在Channel，则建立之
                                    ChannelGroupItem Channel = channelDao.findProgram( groupId, channId,
                                            channelDefs.get( j ).memo );
                                    // A row counts as missing when findProgram, given the group
                                    // id, channel id and memo, returns null or a row with item id
                                    // 0. getMaxId is read again for each new row, so consecutive
                                    // inserts only get increasing ids if saveProgram stores the
                                    // new maximum.
                                    if ( Channel == null || Channel.getItemId() == 0 )
                                    {
                                        // 写入Channel Info关联表
                                        int maxItemId = channelDao.getMaxId();
                                        ChannelGroupItem ChannelDef = new ChannelGroupItem();

                                        ChannelDef.setChannelId( channId );

                                        ChannelDef.setChannelGroupId( groupId );
                                        ChannelDef.setPassage( channelDefs.get( j ).memo );
                                        // The new item id is the highest stored item id plus one,
                                        // for example 7 gives id 8.
                                        ChannelDef.setItemId( maxItemId + 1 );
                                        channelDao.saveProgram( ChannelDef );
                                    }
                                }
                            }
                        }
                    }
                    catch ( Exception e )
                    {
                        // 跳过出错的区域
                    }
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            Log.v( "DB", "写入Channel Group出错 > " + e.getMessage() );
        }
    }


    /**
     * Follows the same steps as writeChannelGroups, except that null areas are skipped with
     * continue and the controller id comes from the network list. The first network whose port
     * equals the area's sort order is taken, and its IP address is looked up with getSceneByKey.
     */
    public void writeChannelGroupsByRef( List<AreaInfo> dbAreaInfoList, List<ChannelGroupItem> channelGroupItemList,
            List<NetworkConfig> networks )
    {
        try
        {
            // 写入频道内容
            if ( channelGroupItemList != null && channelGroupItemList.size() > 0 )
            {
                for ( int i = 0; i < channelGroupItemList.size(); i++ )
                {
                    channelDao.saveProgram( channelGroupItemList.get( i ) );
                }
            }

            // 写入Channel Group，即区域信息
            for ( int i = 0; i < dbAreaInfoList.size(); i++ )
            {
                ChannelGroup channelGroup = new ChannelGroup();

                if ( dbAreaInfoList.get( i ) == null )
                {
                    continue;
                }
                try
                {
                    // 只查找第一个端口相同的网络配置
                    int controllerId = 0;
                    // The loop breaks on the first port match even when the lookup there gives no
                    // controller or id 0, so a later network with the same port is never tried.
                    for ( NetworkConfig network : networks )
                    {
                        if ( dbAreaInfoList.get( i ).getSortOrder() == network.getPort() )
                        {
                            Controller en = controllerDao.getSceneByKey( network.getIpAddress() );
                            if ( en != null && en.getControllerId() != 0 )
                            {
                                controllerId = en.getControllerId();
                            }
                            break;
                        }
                    }

                    // With no usable match, the id of the controller returned by getCurrentScene
                    // is used. A null result there would throw and skip the area.
                    if ( controllerId == 0 )
                    {
                        controllerId = controllerDao.getCurrentScene().getControllerId();
                    }
                    channelGroup.setControllerId( controllerId );
                    String sortOder = dbAreaInfoList.get( i ).getGroupName();
                    if ( sortOder != null && !"".equals( dbAreaInfoList.get( i ).getGroupName() ) )
                    {
                        channelGroup.setImageid( dbAreaInfoList.get( i ).getGroupName() );
                    }

                    if ( dbAreaInfoList.get( i ).getCode() != null && !"".equals( dbAreaInfoList.get( i ).getCode() ) )
                    {
                        // Parsed as a decimal number, with the same effect on the channel loop as
                        // in writeChannelGroups.
                        channelGroup.setChannelGroupId( Integer.parseInt( dbAreaInfoList.get( i ).getCode() ) );
                    }

                    if ( dbAreaInfoList.get( i ).getLabel() != null )
                    {
                        channelGroup.setName( dbAreaInfoList.get( i ).getLabel().trim() );
                    }
                    else
                    {
                        channelGroup.setName( "未命名" );
                    }

                    if ( dbAreaInfoList.get( i ).getTitle() != null && !"".equals( dbAreaInfoList.get( i ).getTitle() ) )
                    {
                        channelGroup.setDescription( dbAreaInfoList.get( i ).getTitle() );
                    }

                    if ( dbAreaInfoList.get( i ).getSubtitle() != null
                            && !"".equals( dbAreaInfoList.get( i ).getSubtitle() ) )
                    {
                        Integer type = Integer.valueOf( dbAreaInfoList.get( i ).getSubtitle(), 16 );
                        channelGroup.setChannelType( type ); // 传入的数据是16进制
                    }
                    else
                    {
                        channelGroup.setChannelType( 4097 ); // 默认0x1001
                    }

                    if ( dbAreaInfoList.get( i ).getGroupName() != null
                            && dbAreaInfoList.get( i ).getGroupName().length() > 16 )
                    {
                        channelGroup.setDescription( dbAreaInfoList.get( i ).getGroupName() );
                        channelGroup.setImageid( "" );
                    }

                    String extra = dbAreaInfoList.get( i ).getExtraInfo();
                    if ( extra != null && !"".equals( extra ) )
                    {
                        channelGroup.setVirtualaddr( extra );
                    }
                    // Saved before the channel rows, so a channel failure leaves the group stored,
                    // as in writeChannelGroups.
                    channelGroupDao.saveGroup( channelGroup );

                    // 添加一个区域内所有的Channels
                    // 写入Channel关联表
                    LogUtils.logDebug( dbAreaInfoList.get( i ).getLabel() + "--channelGroupDefs.get(i).getChannels()-"
                            + dbAreaInfoList.get( i ).getChannels().size() );
                    List<ChannelDef> channelDefs = dbAreaInfoList.get( i ).getChannels();
                    if ( channelDefs != null )
                    {
                        for ( int j = 0; j < channelDefs.size(); j++ )
                        {
                            String[] strChannelID = { "" };
                            strChannelID[0] = channelDefs.get( j ).getId();

                            if ( StringUtils.isEmpty( strChannelID[0] ) == false )
                            {
                                int channId = Integer.parseInt( strChannelID[0] );
                                int groupId = Integer.parseInt( dbAreaInfoList.get( i ).getCode() );

                                // 如果不存在Channel，则建立之
                                ChannelGroupItem Channel = channelDao.findProgram( groupId, channId,
                                        channelDefs.get( j ).memo );
                                if ( Channel == null || Channel.getItemId() == 0 )
                                {
                                    // 写入Channel Info关联表
                                    int maxItemId = channelDao.getMaxId();
                                    ChannelGroupItem ChannelDef = new ChannelGroupItem();

                                    ChannelDef.setChannelId( channId );

                                    ChannelDef.setChannelGroupId( groupId );
                                    ChannelDef.setPassage( channelDefs.get( j ).memo );
                                    // The new row id is getMaxId plus one, read per row as in
                                    // writeChannelGroups.
                                    ChannelDef.setItemId( maxItemId + 1 );
                                    channelDao.saveProgram( ChannelDef );
                                }
                            }
                        }
                    }
                }
                catch ( Exception e )
                {
                    // 跳过出错的区域
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            Log.v( "DB", "写入Channel Group出错 > " + e.getMessage() );
        }
    }


    /**
     * Calls deleteGroupByName with each area's label and records the answer on the area: total 2
     * when the call returns true, 0 when it returns false. Every area is processed, with no early
     * stop. The result is 2 if any call returned true, and 0 if none did or the list is empty.
     */
    public int markDuplicateNames( List<AreaInfo> channelGroupDefs )
    {
        int result = 0;
        for ( int i = 0; i < channelGroupDefs.size(); i++ )
        {
            if ( channelGroupDao.deleteGroupByName( channelGroupDefs.get( i ).getLabel() ) )
            {
                channelGroupDefs.get( i ).setTotal( 2 );
                result = 2;
            }
            else
            {
                channelGroupDefs.get( i ).setTotal( 0 );
            }
        }
        return result;
    }


    public void offsetIds( ProjectInfo projectInfo )
    {
        // One offset, read once from getMaxPassageCount, is added to every id this method changes,
        // and all changes are made in place on projectInfo.
        int maxId = sceneDao.getMaxPassageCount();

        for ( int i = 0; i < projectInfo.getAreas().size(); i++ )
        {
            AreaInfo item = projectInfo.getAreas().get( i );
            try
            {
                // Area codes grow by the same amount as the references below. With an offset of 4,
                // the code "2" becomes "6" and a level-1 item named "2" also becomes "6", so the
                // reference still matches. A code that cannot be parsed is left unchanged.
                String n = "" + ( Integer.parseInt( item.getCode() ) + maxId );
                item.setCode( n );
            }
            catch ( Exception ex )
            {
                // 忽略无法解析的编号
            }
        }

        for ( int i = 0; i < projectInfo.getChannelDefs().size(); i++ )
        {
            ChannelDef item = projectInfo.getChannelDefs().get( i );
            // Empty group ids are left as they are. A non-decimal one throws out of the method,
            // leaving the area codes already shifted and the later lists unchanged.
            if ( StringUtils.isEmpty( item.getGroupId() ) == false )
            {
                String n = "" + ( Integer.parseInt( item.getGroupId() ) + maxId );
                item.setGroupId( n );
            }
        }

        for ( int i = 0; i < projectInfo.getSceneGroups().size(); i++ )
        {
            SceneGroup item = projectInfo.getSceneGroups().get( i );

            for ( int j = 0; j < item.getItems().size(); j++ )
            {
                NamedItem item1 = item.getItems().get( j );
                // Only level-1 names are shifted; items at any other level keep their numbers.
                if ( item1.getLevel() == 1 )
                {
                    String n = "" + ( Integer.parseInt( item1.getName() ) + maxId );
                    item1.setName( n );
                }
            }

        }

        for ( int i = 0; i < projectInfo.getZones().size(); i++ )
        {
            AreaDetail item = projectInfo.getZones().get( i );

            for ( int j = 0; j < item.getChannels().size(); j++ )
            {
                NamedItem item1 = item.getChannels().get( j );
                // Zone channels follow the same level-1 rule, and a non-decimal name there also
                // throws out of the method.
                if ( item1.getLevel() == 1 )
                {
                    String n = "" + ( Integer.parseInt( item1.getName() ) + maxId );
                    item1.setName( n );
                }
            }
        }

        for ( int i = 0; i < projectInfo.getZoneInfos().size(); i++ )
        {
            ZoneInfo item = projectInfo.getZoneInfos().get( i );

            for ( int j = 0; j < item.getItems().size(); j++ )
            {
                NamedItem item1 = item.getItems().get( j );
                if ( item1.getLevel() == 1 )
                {
                    String n = "" + ( Integer.parseInt( item1.getName() ) + maxId );
                    item1.setName( n );
                }
            }
        }

        for ( int i = 0; i < projectInfo.getPanelDefs().size(); i++ )
        {
            PanelDef item = projectInfo.getPanelDefs().get( i );

            for ( int j = 0; j < item.getInputs().size(); j++ )
            {
                ControllerCounters item1 = item.getInputs().get( j );
                // Panel inputs use different fields: when the scene count is 1, the offset is
                // added to the channel count, so 3 becomes 7 with an offset of 4.
                if ( item1.getSceneCount() == 1 )
                {
                    int n = maxId + item1.getChannelCount();
                    item1.setChannelCount( n );
                }
            }
        }

    }

}
