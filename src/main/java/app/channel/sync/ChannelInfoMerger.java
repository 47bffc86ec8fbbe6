/*
 * Replaces the stored sensor thresholds with the sensors taken from a list of device groups, and
 * keeps the low threshold and hysteresis of any stored record whose sensor name matches a new one.
 * mergeChannelInfos first collects the new records, then copies the two values from matching
 * stored records onto them, and then calls clearAll on the store and saves each collected record.
 * The store is built once in the constructor and reused by every merge.
 */
package app.channel.sync;

import android.content.Context;

import app.model.DeviceGroup;
import app.store.AreaManager;

import com.belvira.icontrol.entities.SensorThreshold;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 说明: 将不在工程文件中的频道从数据库中删除   
 * </pre>
 */
public class ChannelInfoMerger
{

    private Context     context       = null;
    /**
     * Created in the constructor from the same context; mergeChannelInfos both reads the old
     * records from it and rewrites it.
     */
    private AreaManager channelInfoDao = null;


    /**
     * <pre>
     * 构造函数 
     * 参数 @param context 
     * </pre>
     */
    public ChannelInfoMerger( Context context )
    {
        this.context = context;
        channelInfoDao = new AreaManager( this.context );
    }


    /**
     * Any exception ends the merge and is only printed. A failure before clearAll, such as a null
     * sensor name while stored records exist, leaves the store as it was. A failure while saving
     * leaves only the records saved up to that point.
     */
    public void mergeChannelInfos( List<DeviceGroup> deviceDefs )
    {
        try
        {
            // 这里要处理合并版本时的更新问题。
            // 1、取出所有新版本的传感器，不管是否已更新
            // 2、从当前数据库取出无法更新的记录
            // 3、从新版本中更新无法更新的记录
            // 4、清空当前的数据库，并重新插入

            List<SensorThreshold> allList = new ArrayList<SensorThreshold>();
            List<SensorThreshold> venderList = new ArrayList<SensorThreshold>();
            for ( int j = 0; j < deviceDefs.size(); j++ )
            {
                // 取出所有新版本的传感器，不管是否已更新
                List<SensorThreshold> channels = deviceDefs.get( j ).getDevices();
                int channelSize = deviceDefs.get( j ).getDevices().size();
                for ( int i = 0; i < channelSize; i++ )
                {
                    // Devices are appended group by group in list order, and duplicates across
                    // groups are all kept.
                    allList.add( channels.get( i ) );
                }
            }

            // 从当前数据库取出无法更新的记录
            List<SensorThreshold> localRecords = channelInfoDao.getAllScenes();

            int localSize = localRecords.size();
            int newSize = allList.size();

            // 逐个更新
            for ( int m = 0; m < newSize; m++ )
            {
                String cur = allList.get( m ).getSensorName();
                for ( int n = 0; n < localSize; n++ )
                {
                    // Names must match exactly, case included. The inner loop does not stop at the
                    // first hit, so when several stored records share a name, the last of them
                    // supplies the values.
                    if ( cur.equals( localRecords.get( n ).getSensorName() ) )
                    {
                        // 从当前数据库继承相关记录
                        allList.get( m ).setLowThreshold( localRecords.get( n ).getLowThreshold() );
                        allList.get( m ).setHysteresis( localRecords.get( n ).getHysteresis() );
                    }
                }
            }

            // 清空当前的数据库，并重新插入
            channelInfoDao.clearAll();
            for ( int m = 0; m < newSize; m++ )
            {
                // Records are saved in collected order, each with either the inherited values or
                // the ones it arrived with.
                channelInfoDao.save( allList.get( m ) );
            }
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }
}
