/*
 * Turns parsed scene groups into stored control records. Each group becomes one ControlProgram,
 * each of its items becomes a ChannelRelation row, and each of its entries becomes one or more
 * ControlMatchSensorItem rows, each kept by one of three stores built in the constructor. Numeric
 * ids come from group and item names parsed as decimal strings, and from counts or maximum indexes
 * read from the stores just before each insert. renumberSceneGroups moves the group names above
 * the highest stored id. writeControlMatches parses those names as control ids, so the shift only
 * takes effect if renumberSceneGroups runs first.
 */
package app.channel.sync;

import android.content.Context;
import android.util.Log;

import app.model.Param;
import app.model.ProjectInfo;
import app.model.SceneGroup;
import app.store.ColorTempStore;
import app.store.MatchManager;
import app.store.SensorManager2;

import com.belvira.icontrol.entities.ChannelRelation;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.ControlProgram;

import java.util.List;

/**
 * <pre>
 * 说明: 从XML项目文件中取得情境信息并保存到本地   
 * </pre>
 */
public class ControlMatchWriter
{

    private Context              context             = null;
    
    /**
     * Receives the ControlProgram main records and supplies the highest id for
     * renumberSceneGroups.
     */
    private MatchManager controlMatchDao        = null;
    /**
     * Receives the ChannelRelation rows; its getColorTempMaxIndex and getColorTempCount values
     * give each new row's item id.
     */
    private ColorTempStore sceneMatchDao         = null;
    /**
     * Receives the ControlMatchSensorItem rows; its countSensors value gives each new row's item
     * id.
     */
    private SensorManager2     controlItemDao      = null;



    /**
     * <pre>
     * 构造函数 
     * 参数 @param context 
     * </pre>
     */ 
    public ControlMatchWriter( Context context )
    {
        this.context = context;
        
        controlMatchDao = new MatchManager( this.context );
        sceneMatchDao = new ColorTempStore( this.context );
        controlItemDao = new SensorManager2( this.context );
    }

    
    /**
     * Each scene group, item and entry is handled inside its own try block. A bad value therefore
     * skips only that group, item or entry, the rest are still written, and errors are printed,
     * not passed on. A group's relation and sensor rows are saved before insertMatch stores the
     * group itself, so those rows stay written even if that final insert throws.
     */
    public void writeControlMatches(List<SceneGroup> sceneGroupDefs)
    {
        try
        {
            // 写入情境
            for (int i = 0; i < sceneGroupDefs.size(); i++)
            {
                try
                {
                    // 新建主表
                    ControlProgram ControlProgram = new ControlProgram();
                    // The group name must be a decimal integer; otherwise parseInt throws and the
                    // whole group, with its items and entries, is skipped.
                    ControlProgram.setControlId( Integer.parseInt( sceneGroupDefs.get(i).getName() ) );
                    ControlProgram.setName(sceneGroupDefs.get(i).getTitle());
                    ControlProgram.setDescription(sceneGroupDefs.get(i).getCode()); 
                    // The type is hexadecimal text, so "1A" gives the flag 26. A null or non-hex
                    // type also makes the whole group be skipped.
                    ControlProgram.setFlag(Integer.valueOf(sceneGroupDefs.get(i).getType(), 16));                     

                    // 建立副表，即关联表
                    for (int j = 0; j < sceneGroupDefs.get(i).getItems().size(); j++)
                    {
                        try
                        {
                            ChannelRelation sceneMatch = new ChannelRelation();
                                                       
                            // Level 2 items take the store's highest index plus one; every other
                            // level takes its record count plus one. Either value is read fresh
                            // just before this row is saved, so a count of 4 gives this row id 5.
                            if(sceneGroupDefs.get(i).getItems().get(j).getLevel() == 2)
                            {
                                sceneMatch.setItemId( sceneMatchDao.getColorTempMaxIndex() + 1);
                            }
                            else
                            {
                                sceneMatch.setItemId( sceneMatchDao.getColorTempCount() + 1);
                            }
                            // The item name becomes the group id. The scene group's own name is
                            // reused as the channel id, which is the same number set as the
                            // program's control id.
                            sceneMatch.setGroupId(Integer.parseInt(sceneGroupDefs.get(i).getItems().get(j).getName()));
                            sceneMatch.setChannelType(sceneGroupDefs.get(i).getItems().get(j).getLevel());
                            sceneMatch.setChannelId(Integer.parseInt( sceneGroupDefs.get(i).getName() )); 

                            sceneMatchDao.saveColorTemp(sceneMatch);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // 添加条件中的传感器条件关联
                    for (int j = 0; j < sceneGroupDefs.get(i).getEntries().size(); j++)
                    {
                        try
                        {
                            // An entry with event logics yields one sensor row per room of each
                            // logic, and a logic without rooms yields none. An entry with no event
                            // logics takes the else branch and gets a single bare row.
                            if (sceneGroupDefs.get(i).getEntries().get(j).getEventLogics().size() > 0)
                            {
                                for (int k = 0; k < sceneGroupDefs.get(i).getEntries().get(j).getEventLogics().size(); k++)
                                {
                                    List<Param> eventRooms = sceneGroupDefs.get(i).getEntries().get(j).getEventLogics().get(k).getRooms();
                                    String eventRoomsparam="";                                
                                    String eventRoomsstate="";
                                    String eventRoomsstate2="";
                
                                    //  取出关联下的房间
                                    for (int m = 0; m < eventRooms.size(); m++)
                                    {
                                        // The three strings are reset for each room so that one
                                        // room's joined values never carry into the next room's
                                        // row.
                                        eventRoomsparam=""; eventRoomsstate=""; eventRoomsstate2="";
                                        ControlMatchSensorItem cmItem = new ControlMatchSensorItem();
                                        // The id is countSensors plus one, read again before every
                                        // addSensor, so a count of 9 gives id 10.
                                        int itemId = controlItemDao.countSensors();
                                        cmItem.setItemId(itemId+1);
                                        cmItem.setControlMatchId(ControlProgram.getControlId());
                                        // The group id records whether the entry is enabled: 1
                                        // when it is, 0 when it is not.
                                        if(sceneGroupDefs.get(i).getEntries().get(j).isEnabled() ){
                                            cmItem.setGroupId(1);
                                        }else{
                                            cmItem.setGroupId(0);
                                        }
                                        cmItem.setSensorId(Integer.parseInt(sceneGroupDefs.get(i).getEntries().get(j).getRefId()) );
                                        cmItem.setEventLogic(sceneGroupDefs.get(i).getEntries().get(j).getEventLogics().get(k).getName());
                                        // 设置delay参数
                                        if(sceneGroupDefs.get(i).getEntries().get(j).getEventLogics().get(k).getRooms().get(m).getValue() != null )
                                        {
                                            // The room value is hexadecimal text and is stored as
                                            // its decimal string, so "1E" becomes "30". A null
                                            // value leaves the delay unset. A non-hex value throws
                                            // and skips the rest of this entry, while rows already
                                            // added for it stay.
                                            cmItem.setDelay(Integer.valueOf(sceneGroupDefs.get(i).getEntries().get(j).getEventLogics().get(k).getRooms().get(m).getValue(),16).toString() );
                                        }
                                        
                                        // 取出参数
                                        for(int n=0; n < eventRooms.get(m).getAttributes().size(); n++)
                                        {
                                            // The attributes are joined by "|". With no attributes
                                            // the param is empty.
                                            eventRoomsparam += eventRooms.get(m).getAttributes().get(n) + "|";
                                        }
                                        // Cutting the last character removes the trailing
                                        // separator, so "a|b|" becomes "a|b". Math.max keeps the
                                        // end index at zero when nothing was appended.
                                        cmItem.setParam(eventRoomsparam.substring(0, Math.max(0, eventRoomsparam.length()-1)));
                                        
                                        
                                        // 取出状态参数
                                        for(int n=0; n < eventRooms.get(m).getStates().size(); n++)
                                        {
                                            eventRoomsstate += eventRooms.get(m).getStates().get(n) + "|";
                                        }
                                        
                                        // Unlike the param, the state is only set when at least
                                        // one state was present; otherwise the new item keeps the
                                        // value it was constructed with.
                                        if(eventRoomsstate.length() > 0)
                                        {
                                            cmItem.setState(eventRoomsstate.substring(0, eventRoomsstate.length()-1));
                                        }
                           
                                        // 取出值
                                        for(int n=0; n < eventRooms.get(m).getEntries().size(); n++)
                                        {
                                            eventRoomsstate2 += eventRooms.get(m).getEntries().get(n) + "|";
                                        }
                                        // The room's entries are joined the same way into the
                                        // second state field, again only when there is at least
                                        // one.
                                        if(eventRoomsstate2.length() > 0)
                                        {
                                            cmItem.setState2(eventRoomsstate2.substring(0, eventRoomsstate2.length()-1));
                                        }

                                        controlItemDao.addSensor( cmItem );
                                    } // End For

                                    
                                }

                            }
                            else
                            {                            
                                // This bare row carries only the item id, the control match id and
                                // the sensor id. The group id, event logic, delay, param and
                                // states stay unset.
                                ControlMatchSensorItem cmItem = new ControlMatchSensorItem();
                                int itemId = controlItemDao.countSensors();
                                cmItem.setItemId(itemId + 1);
                                cmItem.setControlMatchId(ControlProgram.getControlId());
                                cmItem.setSensorId(Integer.parseInt(sceneGroupDefs.get(i).getEntries().get(j).getRefId()) );
                                controlItemDao.addSensor( cmItem );
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // 写入
                    controlMatchDao.insertMatch(ControlProgram);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            // Only errors outside the per-group try reach this point, such as a null group list.
            // They are logged under the tag "DB".
            Log.v("DB", "写入ControlMatch出错 > " + e.getMessage());

        }
    }


    /**
     * Replaces each scene group name with the highest stored control id plus one plus its old
     * value, so with a maximum of 5 the name "3" becomes "9". Names are changed in place on the
     * given ProjectInfo. A non-decimal name throws out of the method after the earlier groups have
     * already been renamed.
     */
    public void renumberSceneGroups( ProjectInfo projectInfo )
    {
        int maxId = controlMatchDao.getMaxId();
        
        for(int i=0; i<projectInfo.getSceneGroups().size(); i++ )
        {
            SceneGroup item = projectInfo.getSceneGroups().get( i );
                        
            String n = "" + ( maxId + 1 + Integer.parseInt( item.getName() ) );
            item.setName( n );
        }
    }
}
