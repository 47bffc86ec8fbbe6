/*
 * Stores the given XML version string through the static ConfigStore.setXmlVersion call, and logs
 * any failure under the tag "DB" instead of passing it on.
 */
package app.channel.sync;

import android.content.Context;
import android.util.Log;

import app.store.ConfigStore;

/**
 * <pre>
 * 说明: 
 *  将Xml的项目工程文件中的Xml版本信息写入到本地数据库   
 * </pre>
 */
public class XmlVersionWriter
{

    private Context context = null;


    /**
     * <pre>
     * 构造函数 
     * 参数 @param context 
     * </pre>
     */
    public XmlVersionWriter( Context context )
    {
        this.context = context;

    }


    /**
     * The version is passed through unchanged; there is no check for null or empty text before it
     * reaches ConfigStore.
     */
    public void writeXmlVersion( String xmlVerison )
    {
        try
        {
            ConfigStore.setXmlVersion( xmlVerison );
        }
        catch ( Exception e )
        {
            Log.v( "DB", "写入Xml version出错 > " + e.getMessage() );
        }
    }
}
