/*
 * Serializes a ProjectInfo model into one XML document rooted at Configurations. The document
 * comes back either as a returned string (toXmlString) or goes straight into a caller's stream
 * (writeToStream). Both entry points open the root element, add an NtpServer element from
 * AppConfig, then call the section writers in a fixed order, most of which turn one ProjectInfo
 * list into its own list element; the two entry points order three sections differently. Every
 * section writer shares the single XmlSerializer it is given and must run while the root element
 * is open, after the root attributes. The only instance state is the server URL given to the
 * constructor, which writeControllerDefs puts on its list element.
 */
package app.xml;

import android.text.format.Time;
import android.util.Xml;

import app.model.AreaDetail;
import app.model.AreaInfo;
import app.model.ChannelDef;
import app.model.DeviceGroup;
import app.model.DeviceInfo;
import app.model.NamedItem;
import app.model.NetworkConfig;
import app.model.PanelDef;
import app.model.Param;
import app.model.ProjectInfo;
import app.model.RoomGroup;
import app.model.SceneGroup;
import app.model.SceneRecord;
import app.model.Sensor2;
import app.model.ZoneInfo;
import app.state.AppConfig;
import app.store.ConfigStore;
import com.PelmeTec.common.db.entity.ConModelEntity;
import com.PelmeTec.common.db.entity.ConModelItemEntity;
import com.PelmeTec.common.db.entity.ConModelTiaojianEntity;
import com.belvira.entity.hongwai_entity;
import com.belvira.entity.sekuai_entity;
import com.belvira.icontrol.entities.BlockingChannel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneDevice;
import com.belvira.icontrol.entities.common.Forwarder;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Holds no state besides serverUrl, and each entry point creates its own serializer, so one
 * instance can be used for several documents in turn.
 */
public class ConfigXmlWriter {
	/**
	 * Read only by writeControllerDefs, which calls equals on it without a null check, so it has
	 * to be non-null.
	 */
	private String serverUrl;

	/**
	 * Takes the controller server URL; an empty string is accepted and leaves the url attribute
	 * off ControllerDefList.
	 */
	public ConfigXmlWriter(String paramString) {
		new Time().setToNow();
		this.serverUrl = paramString;
	}

	/**
	 * Writes ForwarderDefList with one ForwarderDef per forwarder, each carrying id, name and
	 * address attributes; a null list still yields an empty ForwarderDefList element.
	 */
	private void writeForwarders(XmlSerializer paramXmlSerializer,
			List<Forwarder> paramList) {
		try {
			paramXmlSerializer.startTag(null, "ForwarderDefList");
			if (paramList != null) {
				Iterator localIterator = paramList.iterator();
				while (localIterator.hasNext()) {
					Forwarder localForwarder = (Forwarder) localIterator.next();
					paramXmlSerializer.startTag(null, "ForwarderDef");
					// The numeric forwarder id is turned into text with String.valueOf because
					// serializer attributes take strings.
					paramXmlSerializer.attribute(null, "id",
							String.valueOf(localForwarder.getForwarderId()));
					paramXmlSerializer.attribute(null, "name",
							localForwarder.getName());
					paramXmlSerializer.attribute(null, "address",
							localForwarder.getAddr());
					paramXmlSerializer.endTag(null, "ForwarderDef");
				}
			}
			paramXmlSerializer.endTag(null, "ForwarderDefList");
		} catch (IllegalArgumentException localIllegalArgumentException) {
			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	/**
	 * Builds the whole document in a StringWriter and returns its text; paramProjectInfo must be
	 * non-null. Sections run as forwarders, controllers, sensors, channels, channel groups,
	 * entrance cards, channel templates, CT areas, control matches, scenes, areas, blocking list,
	 * color temperature scenes, backlight, infrared names and control modes.
	 */
	public String toXmlString(ProjectInfo paramProjectInfo) {
		// Declared as Object and cast on return; it stays null, and so does the result, if a
		// caught exception stops the build before the text is taken from the writer.
		Object str = null;

		try {
			StringWriter localStringWriter = new StringWriter();
			XmlSerializer localXmlSerializer = Xml.newSerializer();
			localXmlSerializer.setOutput(localStringWriter);
			// startDocument writes the XML declaration naming AppConfig.charset with standalone
			// set to true; since the output is a character Writer, the charset only appears in
			// that declaration.
			localXmlSerializer.startDocument(AppConfig.charset, true);
			localXmlSerializer.startTag(null, "Configurations");
			localXmlSerializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output",
					true);

			LogUtils.logDebug("-versionn-" + paramProjectInfo.getProjectName());
			// Root attributes must be added here, before the first child tag, because
			// XmlSerializer accepts attributes only while a start tag is still open. version
			// carries the project name and xmlns carries the project id.
			localXmlSerializer.attribute(null, "version",
					paramProjectInfo.getProjectName());
			localXmlSerializer.attribute(null, "xmlns",
					paramProjectInfo.getProjectId());
			if (paramProjectInfo != null) {
				// NtpServer is always the first child, and its address comes from AppConfig rather
				// than from the project.
				localXmlSerializer.startTag(null, "NtpServer");
				localXmlSerializer.attribute(null, "addr", AppConfig.ntpServer);
				localXmlSerializer.endTag(null, "NtpServer");
				// Each writer, when it finishes normally, closes every tag it opened and leaves
				// the serializer back at root level, so the order of these calls is the order of
				// sections in the output.
				writeForwarders(localXmlSerializer,
						paramProjectInfo.getCommonItems());
				writeControllerDefs(localXmlSerializer,
						paramProjectInfo.getSystemConfigs());
				writeSensorDefs(localXmlSerializer,
						paramProjectInfo.getPanels());

				writeChannelDefs(localXmlSerializer,
						paramProjectInfo.getChannelDefs());
				
				
				writeChannelGroupDefs(localXmlSerializer,
						paramProjectInfo.getAreas());
				writeEntranceCards(localXmlSerializer,
						paramProjectInfo.getPanelDefs());
				writeChannelTemplates(localXmlSerializer,
						paramProjectInfo.getDeviceGroups());
				writeCtAreaDefs(localXmlSerializer,
						paramProjectInfo.getScenes());

				writeControlMatches(localXmlSerializer,
						paramProjectInfo.getSceneGroups());
				
				
				writeScenes(localXmlSerializer,
						paramProjectInfo.getZones());
				
				
				
				
				
				writeAreas(localXmlSerializer,
						paramProjectInfo.getZoneInfos());
				writeBlockingList(localXmlSerializer,
						paramProjectInfo.getEntityDefs());

				writeColorTemperatureScenes(localXmlSerializer,
						paramProjectInfo.getSekuaiEntities());
				
				// Backlight and control mode sections are written only when their source lists are
				// non-null; writeBacklightDefs also returns early on an empty list by itself.
				if(paramProjectInfo.getChannelDefs()!=null)
				{
				writeBacklightDefs(localXmlSerializer,
						paramProjectInfo.getChannelDefs());
				}

				// writeInfraredNames and writeColorTemperatureScenes get no null guard, so their
				// lists must be non-null; a NullPointerException there is not caught by this
				// method.
				writeInfraredNames(localXmlSerializer,
						paramProjectInfo.getHongwaiEntities());
				if(paramProjectInfo.getExtraItems()!=null)
				{
					LogUtils.logDebug("写入控制模式=="+paramProjectInfo.getExtraItems().size());
					writeControlModes(localXmlSerializer,
							paramProjectInfo.getExtraItems());
				}
				
			}
			// endDocument closes any start tags still open and flushes pending output into the
			// StringWriter, so toString has to come after it.
			localXmlSerializer.endTag(null, "Configurations");
			localXmlSerializer.endDocument();
			str = localStringWriter.toString();
			// Flushing and closing a StringWriter do not affect text already read, so these calls
			// can safely follow toString.
			localStringWriter.flush();
			localStringWriter.close();
		} catch (IllegalArgumentException localIllegalArgumentException) {
			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}

		return (String) str;
	}
	
	
	/**
	 * Writes one BacklightDef element only when at least one channel has one of five type codes,
	 * the same set writeChannelDefs checks before adding BacklightMode. Otherwise nothing is
	 * written, not even an empty element.
	 */
	public void writeBacklightDefs(XmlSerializer paramXmlSerializer,
			List<ChannelDef> paramList) {
		try {
			
			if(paramList==null||paramList.size()<=0)
			{
				return;
			}
			
			boolean isHave=false;
			for(int i=0;i<paramList.size();i++)
			{
			
			// equalsIgnoreCase is called on the literal, so a null type is simply no match. The
			// scan stops at the first match: types ["1", "133", "144"] end it at index 1.
			if("131".equalsIgnoreCase(paramList.get(i).getType())
					||"132".equalsIgnoreCase(paramList.get(i).getType())
					||"133".equalsIgnoreCase(paramList.get(i).getType())
					||"134".equalsIgnoreCase(paramList.get(i).getType())
					||"144".equalsIgnoreCase(paramList.get(i).getType()))
					{
						isHave=true;
						break;
					}
			}
			
			if(isHave==true)
			{
			paramXmlSerializer.startTag(null, "BacklightDef");
			String str = "";
			// The model value comes from ConfigStore, not from any channel, so every matching
			// project gets the same stored value; when StringUtils.isEmpty reports it empty, "F"
			// is written instead.
			str = ConfigStore.getBeiguangState();
			if(StringUtils.isEmpty(str))
			{
				str="F";
			}
			paramXmlSerializer.attribute(null, "model", str); 
			paramXmlSerializer.endTag(null, "BacklightDef");
			}
		} catch (IllegalArgumentException localIllegalArgumentException) {
			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	
	
	/**
	 * Writes one Blocking element per Scene, holding an optional ChannelList of blocking channel
	 * addresses, a SensorList of enabled devices and a ControllingSensors list of the other
	 * devices with their event logic. Any exception, including one caused by a null list or
	 * element, is caught and printed here.
	 */
	public void writeBlockingList(XmlSerializer paramXmlSerializer,
			List<Scene> paramList) {
		try {
			paramXmlSerializer.startTag(null, "BlockingList");
			List<BlockingChannel> localList = null;
			List<SceneDevice> devices = null;
			for (int j = 0; j < paramList.size(); j++) {
				paramXmlSerializer.startTag(null, "Blocking");
				// Ids follow list position, not a stored id, so reordering the scenes renumbers
				// them: the third scene always gets id "3".
				paramXmlSerializer.attribute(null, "id", String.valueOf(j + 1));

				// The name attribute takes the scene's description and the description attribute
				// takes its name; a null value in either becomes an empty attribute.
				if (paramList.get(j).getDescription() == null) {
					paramXmlSerializer.attribute(null, "name", "");
				} else {
					paramXmlSerializer.attribute(null, "name",
							paramList.get(j).getDescription());
				}

				if (paramList.get(j).getName() == null) {
					paramXmlSerializer.attribute(null, "description", "");
				} else {
					paramXmlSerializer.attribute(null, "description",
							paramList.get(j).getName());
				}
				// ChannelList is left out entirely when the scene has no item list, but is written
				// empty for an empty list.
				localList = paramList.get(j).getItems();
				if (localList != null) {
					paramXmlSerializer.startTag(null, "ChannelList");
					for (int i4 = 0; i4 < localList.size(); i4++) {
						paramXmlSerializer.startTag(null, "Channel");

						paramXmlSerializer.attribute(null, "refid",
								localList.get(i4).getAddress());
						paramXmlSerializer.endTag(null, "Channel");
					}
					paramXmlSerializer.endTag(null, "ChannelList");
				}
				devices = paramList.get(j).getDevices();
				// Fresh lists for each scene split the devices by getEnabled: enabled ones go to
				// SensorList with just a refid, the rest go to ControllingSensors with their event
				// logic.
				List<SceneDevice> devices2 = new ArrayList<SceneDevice>();
				List<SceneDevice> devices3 = new ArrayList<SceneDevice>();
				if (devices != null) {
					for (int i5 = 0; i5 < devices.size(); i5++) {
						if (devices.get(i5).getEnabled())
							devices2.add(devices.get(i5));
						else {
							devices3.add(devices.get(i5));
						}
					}
				}
				
				// SensorList and ControllingSensors are always written, even with no devices,
				// unlike ChannelList above.
				paramXmlSerializer.startTag(null, "SensorList");
				for (int i5 = 0; i5 < devices2.size(); i5++) {
					paramXmlSerializer.startTag(null, "Sensor");
					paramXmlSerializer.attribute(null, "refid",
							devices2.get(i5).getAddress());

					paramXmlSerializer.endTag(null, "Sensor");
				}
				paramXmlSerializer.endTag(null, "SensorList");
				
				paramXmlSerializer.startTag(null, "ControllingSensors");
				for (int i5 = 0; i5 < devices3.size(); i5++) {
					paramXmlSerializer.startTag(null, "Sensor");
					paramXmlSerializer.attribute(null, "refid",
							devices3.get(i5).getAddress());
					
					// Each disabled device's channels supply Eventlogic elements: the group name
					// becomes value, and each of its scene records becomes a Param.
					List<RoomGroup> eventlogics = devices3.get(i5).getChannels();
					if (eventlogics != null) {
						for (int i6 = 0; i6 < eventlogics.size(); i6++) {
							
							paramXmlSerializer.startTag(null, "Eventlogic");
							paramXmlSerializer.attribute(null, "value",
									eventlogics.get(i6).getName());
							List<SceneRecord> roomGroups = eventlogics.get(i6).getScenes();
							if (roomGroups != null) {
								for (int i7 = 0; i7 < roomGroups.size(); i7++) {
									
									paramXmlSerializer.startTag(null, "Param");
									// All Param attributes must be set before its State child
									// starts; value1 holds the record's description, while the
									// State child holds its address.
									paramXmlSerializer.attribute(null, "value1",
											roomGroups.get(i7).getDescription());
										
										
										
									paramXmlSerializer.startTag(null, "State");
									paramXmlSerializer.attribute(null, "value",
											roomGroups.get(i7).getAddress());
									paramXmlSerializer.endTag(null, "State");
									
									// A lowercase delay child is added only when the record's
									// state is non-null, and its value is that state text.
									if(roomGroups.get(i7).getState()!=null)
									{
									paramXmlSerializer.startTag(null, "delay");
									paramXmlSerializer.attribute(null, "value",
											roomGroups.get(i7).getState());
									paramXmlSerializer.endTag(null, "delay");
									}
									
									paramXmlSerializer.endTag(null, "Param");
									
								}
							}

							
							
							paramXmlSerializer.endTag(null, "Eventlogic");
							
						}
					}

					paramXmlSerializer.endTag(null, "Sensor");
				}
				paramXmlSerializer.endTag(null, "ControllingSensors");

				paramXmlSerializer.endTag(null, "Blocking");
			}
			paramXmlSerializer.endTag(null, "BlockingList");
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Writes CtAreaDefList from ZoneInfo entries, one CtAreaDef per entry with its attributes
	 * followed by a ChannelList of channels and channel groups.
	 */
	public void writeCtAreaDefs(XmlSerializer paramXmlSerializer,
			List<ZoneInfo> paramList) {
		try {

			// Builds new ZoneInfo objects carrying id, title, code, type, remark, items and extra;
			// the writing loop below reads only from these.
			List<ZoneInfo> localList = new ArrayList<ZoneInfo>();
			for (int i = 0; i < paramList.size(); i++) {
				ZoneInfo localzi = new ZoneInfo();
				localzi.setId(paramList.get(i).getId());
				localzi.setTitle(paramList.get(i).getTitle());
				localzi.setCode(paramList.get(i).getCode());
				localzi.setType(paramList.get(i).getType());
				localzi.setRemark(paramList.get(i).getRemark());
				localzi.setItems(paramList.get(i).getItems());
				localzi.setExtra(paramList.get(i).getExtra());
				localList.add(localzi);
			}

			paramXmlSerializer.startTag(null, "CtAreaDefList");
			for (int j = 0; j < localList.size(); j++) {

				paramXmlSerializer.startTag(null, "CtAreaDef");
				paramXmlSerializer.attribute(null, "id", localList.get(j)
						.getId());
				paramXmlSerializer.attribute(null, "name", localList.get(j)
						.getTitle());
				// description falls back to an empty string for a null or zero-length code;
				// initialct comes from the remark and display from the type.
				if (localList.get(j).getCode() == null
						|| localList.get(j).getCode().length() <= 0) {
					paramXmlSerializer.attribute(null, "description", "");
				} else {
					paramXmlSerializer.attribute(null, "description", localList
							.get(j).getCode());
				}
				paramXmlSerializer.attribute(null, "initialct", localList
						.get(j).getRemark());
				paramXmlSerializer.attribute(null, "display", localList.get(j)
						.getType());

				// virtualaddr is optional and is skipped for a null or empty extra value.
				String virtualaddr = localList.get(j).getExtra();
				if (virtualaddr != null && !"".equals(virtualaddr)) {
					paramXmlSerializer.attribute(null, "virtualaddr",
							virtualaddr);
				}

				paramXmlSerializer.startTag(null, "ChannelList");
				// The item list must be non-null: size() is called on it without a check, and a
				// NullPointerException is not among the caught exceptions.
				List<NamedItem> cts = localList.get(j).getItems();

				// Two passes put every level 0 item, as a Channel, before any level 1 item, as a
				// ChannelGroup; other levels are dropped. Levels [1, 0, 2, 0] give Channel,
				// Channel, ChannelGroup.
				for (int k = 0; k < cts.size(); k++) {
					if (cts.get(k).getLevel() == 0) {
						paramXmlSerializer.startTag(null, "Channel");
						paramXmlSerializer.attribute(null, "refid", cts.get(k)
								.getName());
						// subchan appears only when StringUtils.isEmpty reports the item's extra
						// as non-empty.
						if (!StringUtils.isEmpty(cts.get(k).extra)) {
							paramXmlSerializer.attribute(null, "subchan",
									cts.get(k).extra);
						}
						paramXmlSerializer.endTag(null, "Channel");
					}
				}

				for (int k = 0; k < cts.size(); k++) {
					if (cts.get(k).getLevel() == 1) {

						paramXmlSerializer.startTag(null, "ChannelGroup");
						paramXmlSerializer.attribute(null, "refid", cts.get(k)
								.getName());

						paramXmlSerializer.endTag(null, "ChannelGroup");
					}
				}

				paramXmlSerializer.endTag(null, "ChannelList");
				paramXmlSerializer.endTag(null, "CtAreaDef");
			}
			paramXmlSerializer.endTag(null, "CtAreaDefList");

		} catch (IllegalArgumentException localIllegalArgumentException) {

			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {

			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {

			localIOException.printStackTrace();
		}
	}

	/**
	 * Writes ChannelDefList with one ChannelDef per channel; required attributes come first, then
	 * optional ones added only when their source value is set.
	 */
	public void writeChannelDefs(XmlSerializer paramXmlSerializer,
			List<ChannelDef> paramList) {
		try {
			paramXmlSerializer.startTag(null, "ChannelDefList");
			for (int j = 0; j < paramList.size(); j++) {
				paramXmlSerializer.startTag(null, "ChannelDef");
				paramXmlSerializer.attribute(null, "id", paramList.get(j)
						.getId());
				paramXmlSerializer.attribute(null, "name", paramList.get(j)
						.getName());
				if ((paramList.get(j).getDescription() == null)
						|| (paramList.get(j).getDescription().length() <= 0)) {
					paramXmlSerializer.attribute(null, "description", "");
				} else {
					paramXmlSerializer.attribute(null, "description", paramList
							.get(j).getDescription());
				}

				paramXmlSerializer.attribute(null, "type", paramList.get(j)
						.getType());

				// netid and address are written together, and only for a non-empty address;
				// getAddress must not return null because length() is called on it directly.
				if (paramList.get(j).getAddress().length() > 0) {
					paramXmlSerializer.attribute(null, "netid", paramList
							.get(j).getNetId());
					paramXmlSerializer.attribute(null, "address", paramList
							.get(j).getAddress());
				}
				if ((paramList.get(j).getGroupId() != null)
						&& (paramList.get(j).getGroupId().length() > 0)) {
					paramXmlSerializer.attribute(null, "group", paramList
							.get(j).getGroupId());
				}
				paramXmlSerializer.attribute(null, "controllerid",
						String.valueOf(paramList.get(j).getControllerId()));
				// A null initial state is written as the literal "FF".
				if (paramList.get(j).getInitialState() == null) {
					paramXmlSerializer.attribute(null, "initialstate", "FF");
				} else {
					paramXmlSerializer.attribute(null, "initialstate", paramList
							.get(j).getInitialState());
				}
				// compensation is skipped when null or "0". For type "1009", ignoring case, the
				// value goes under the name MaxPosition instead: compensation "5" gives
				// MaxPosition="5" on such a channel and compensation="5" on any other. The type
				// must be non-null whenever a compensation is present.
				if ((paramList.get(j).getCompensation() != null)
						&& (!"0".equals(paramList.get(j).getCompensation()))) {
					if (paramList.get(j).getType().equalsIgnoreCase("1009")) {
						paramXmlSerializer.attribute(null, "MaxPosition", ""
								+ paramList.get(j).getCompensation());
					} else
						paramXmlSerializer.attribute(null, "compensation", ""
								+ paramList.get(j).getCompensation());
				}
				if (!VersionUtil.isBlank(paramList.get(j).getImageId())) {
					paramXmlSerializer.attribute(null, "imageid", paramList
							.get(j).getImageId());
				}
				// forward carries the sort index and is left out for 0; a sort index of 3 gives
				// forward="3".
				if (paramList.get(j).getSortIndex() != 0) {
					paramXmlSerializer.attribute(null, "forward", ""
							+ paramList.get(j).getSortIndex());
				}

				// These five type codes match the set writeBacklightDefs looks for. Only such
				// channels can get a BacklightMode, taken from remark when it is non-empty.
				if ("131".equalsIgnoreCase(paramList.get(j).getType())
						||"132".equalsIgnoreCase(paramList.get(j).getType())
						||"133".equalsIgnoreCase(paramList.get(j).getType())
						||"134".equalsIgnoreCase(paramList.get(j).getType())
						||"144".equalsIgnoreCase(paramList.get(j).getType()))
				{
					LogUtils.logDebug("-Param-" + paramList.get(j).remark);
					if (!StringUtils.isEmpty(paramList.get(j).remark)) {
						paramXmlSerializer.attribute(null, "BacklightMode",
								paramList.get(j).remark);
					}
				}
				paramXmlSerializer.endTag(null, "ChannelDef");
			}
			paramXmlSerializer.endTag(null, "ChannelDefList");
		} catch (IllegalArgumentException localIllegalArgumentException) {
			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	/**
	 * Writes ChannelGroupDefList from AreaInfo entries; the getter names differ from the attribute
	 * names, so the mapping below fixes what each attribute holds.
	 */
	public void writeChannelGroupDefs(XmlSerializer paramXmlSerializer,
			List<AreaInfo> paramList) {
		try {
			paramXmlSerializer.startTag(null, "ChannelGroupDefList");
			for (int i = 0; i < paramList.size(); i++) {
				paramXmlSerializer.startTag(null, "ChannelGroupDef");
				// id comes from the code, name from the label, description from the title, type
				// from the subtitle and controllerid from the sort order.
				paramXmlSerializer.attribute(null, "id", paramList.get(i)
						.getCode());
				paramXmlSerializer.attribute(null, "name", paramList.get(i)
						.getLabel());

				if (paramList.get(i).getTitle() == null
						|| paramList.get(i).getTitle().length() <= 0) {

					paramXmlSerializer.attribute(null, "description", "");
				} else {

					paramXmlSerializer.attribute(null, "description", paramList
							.get(i).getTitle());
				}

				paramXmlSerializer.attribute(null, "type", paramList.get(i)
						.getSubtitle());
				paramXmlSerializer.attribute(null, "controllerid", String
						.valueOf(paramList.get(i).getSortOrder()));
				

				// imageid is taken from the group name whenever it is non-null, even if it is
				// empty.
				if (paramList.get(i).getGroupName() != null) {

					paramXmlSerializer.attribute(null, "imageid", paramList
							.get(i).getGroupName()); 
					
				}

				String virtualaddr = paramList.get(i).getExtraInfo(); 
				if (virtualaddr != null && !"".equals(virtualaddr)) {
					paramXmlSerializer.attribute(null, "virtualaddr",
							virtualaddr);
				}
				// controlType is written only for a non-zero status; status 2 gives
				// controlType="2".
				if (paramList.get(i).getStatus() != 0) {
					paramXmlSerializer.attribute(null, "controlType", ""
							+ paramList.get(i).getStatus());
				}

				// A null channel list leaves out ChannelList. Each channel is referenced by its
				// id, with subchan taken from memo when non-empty.
				List<ChannelDef> cdf = paramList.get(i).getChannels();
				if (cdf != null) {
					paramXmlSerializer.startTag(null, "ChannelList");
					for (int k = 0; k < cdf.size(); k++) {
						paramXmlSerializer.startTag(null, "Channel");
						paramXmlSerializer.attribute(null, "refid", cdf.get(k)
								.getId());
						if (!StringUtils.isEmpty(cdf.get(k).memo)) {
							paramXmlSerializer.attribute(null, "subchan",
									cdf.get(k).memo);
						}
						paramXmlSerializer.endTag(null, "Channel");
					}
					paramXmlSerializer.endTag(null, "ChannelList");
				}
				paramXmlSerializer.endTag(null, "ChannelGroupDef");

			}
			paramXmlSerializer.endTag(null, "ChannelGroupDefList");
		} catch (IllegalArgumentException localIllegalArgumentException) {

			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {

			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {

			localIOException.printStackTrace();
		}
	}

	/**
	 * Writes one ChannelTemplate per device group, keyed by the group name, with one Appliance per
	 * device. type comes from the trigger value, position from the high threshold, name from the
	 * sensor name, and description is always empty. Any exception is caught and printed here.
	 */
	public void writeChannelTemplates(XmlSerializer paramXmlSerializer,
			List<DeviceGroup> paramList) {
		try {
			paramXmlSerializer.startTag(null, "ChannelTemplateList");
			// appliance ids run on across all templates
			int k = 0;
			for (int j = 0; j < paramList.size(); j++) {
				paramXmlSerializer.startTag(null, "ChannelTemplate");
				paramXmlSerializer.attribute(null, "channelid", paramList.get(j)
						.getName());
				for (int m = 0; m < paramList.get(j).getDevices().size(); m++) {
					// k is incremented before use, so ids start at 1; two groups of 2 and 3
					// devices give appliance ids 1, 2 and then 3, 4, 5.
					k++;
					paramXmlSerializer.startTag(null, "Appliance");
					paramXmlSerializer.attribute(null, "id",
							String.valueOf(k));
					paramXmlSerializer.attribute(null, "type",
							String.valueOf(paramList.get(j).getDevices()
									.get(m).getTriggerValue()));
					paramXmlSerializer.attribute(null, "position",
							String.valueOf(paramList.get(j).getDevices()
									.get(m).getHighThreshold()));
					paramXmlSerializer.attribute(null, "name", paramList
							.get(j).getDevices().get(m).getSensorName());
					paramXmlSerializer.attribute(null, "description", "");
					paramXmlSerializer.endTag(null, "Appliance");
				}
				paramXmlSerializer.endTag(null, "ChannelTemplate");

			}
			paramXmlSerializer.endTag(null, "ChannelTemplateList");
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Writes ControlModelList with one ControlMode per entity. Each has a Param element of flags
	 * and settings, then a ParamList and a ParamZiList of address/param items, and for type 8 also
	 * an equipment list and a conditions list. A null or empty list still yields an empty
	 * ControlModelList.
	 */
	public void writeControlModes(XmlSerializer paramXmlSerializer,
			List<ConModelEntity> list) {
		try {
			paramXmlSerializer.startTag(null, "ControlModelList");

			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {// 多个控制模式
					paramXmlSerializer.startTag(null, "ControlMode");
					// The model type decides which attributes and lists follow; it and the model
					// id are written as text by concatenation with an empty string.
					int type = list.get(i).getModelType();
					paramXmlSerializer.attribute(null, "type", "" + type);
					paramXmlSerializer.attribute(null, "modelId", ""
							+ list.get(i).getControlModelId());

					paramXmlSerializer.startTag(null, "Param");

					if (type == 6 || type == 7)// only these types can be written as closed
					{
						// Here open is false only when spare3 equals "1", ignoring case: a type 7
						// mode with spare3 "1" gives open="false", and with spare3 "0" or null it
						// gives open="true".
						if(!"1".equalsIgnoreCase(list.get(i).getSpare3()))
						{
							paramXmlSerializer.attribute(null, "open", "true");
						}
						else
						{
							paramXmlSerializer.attribute(null, "open", "false");
						}
					}
					else
					{
						paramXmlSerializer.attribute(null, "open", "true");
					}

					// Optional attributes are added only when StringUtils.isEmpty reports them
					// non-empty; spare2 is written under the name attribute.
					if (!StringUtils.isEmpty(list.get(i).getSpare2())) {
						paramXmlSerializer.attribute(null, "name", "" + list.get(i).getSpare2());
					}
					if (!StringUtils.isEmpty(list.get(i).getGateway())) {
						paramXmlSerializer.attribute(null, "gateway", "" + list.get(i).getGateway());
					}
					// sceneaddr is also skipped when it holds the literal text "null", in any
					// letter case.
					if (!StringUtils.isEmpty(list.get(i).getSceneAddr())&&!"null".equalsIgnoreCase(list.get(i).getSceneAddr())) {
						paramXmlSerializer.attribute(null, "sceneaddr", "" + list.get(i).getSceneAddr());
					}
					
					// time is left out when it is zero.
					if (list.get(i).getTime()!=0) {
						paramXmlSerializer.attribute(null, "time", "" + list.get(i).getTime());
					}
					
					if (!StringUtils.isEmpty(list.get(i).getWindow())) {
						paramXmlSerializer.attribute(null, "window", "" + list.get(i).getWindow());
					}
					
					
					// spare3 has two uses: for types 6 and 7 it decides open above, while for
					// types 2 and 8 it is written as ReadDelay. Type 8 also gets AddParam.
					if(type == 2||type==8)
					{
						if (!StringUtils.isEmpty(list.get(i).getSpare3())) {
							paramXmlSerializer.attribute(null, "ReadDelay", "" + list.get(i).getSpare3());
						}
						if(type==8)
						{
							
							if (!StringUtils.isEmpty(list.get(i).getAddParam())) {
								paramXmlSerializer.attribute(null, "AddParam", "" + list.get(i).getAddParam());
							}
						}
					}
					paramXmlSerializer.endTag(null, "Param");

					// ParamList and ParamZiList are written for every mode, and stay empty when
					// their item lists are null; a null item still produces an element with no
					// attributes.
					paramXmlSerializer.startTag(null, "ParamList");
					if(list.get(i).getItemList()!=null)
					{
						for (int a = 0; a < list.get(i).getItemList().size(); a++) {
							paramXmlSerializer.startTag(null, "ParamItem");
							ConModelItemEntity item = list.get(i).getItemList().get(a);
						
							if(item!=null)
							{
								if (!StringUtils.isEmpty(item.getAddress())) {
									paramXmlSerializer.attribute(null, "address", "" + item.getAddress());
								}
								if (!StringUtils.isEmpty(item.getParam())) {
									paramXmlSerializer.attribute(null, "param", "" + item.getParam());
								}
							}
							paramXmlSerializer.endTag(null, "ParamItem");
						}
					}

					paramXmlSerializer.endTag(null, "ParamList");

					paramXmlSerializer.startTag(null, "ParamZiList");
					if(list.get(i).getItemList2()!=null)
					{
						for (int a = 0; a < list.get(i).getItemList2().size(); a++) {
							paramXmlSerializer.startTag(null, "ParamZiItem");
							ConModelItemEntity item = list.get(i).getItemList2().get(a);
							if(item!=null)
							{
								if (!StringUtils.isEmpty(item.getAddress())) {
									paramXmlSerializer.attribute(null, "address", "" + item.getAddress());
								}
								if (!StringUtils.isEmpty(item.getParam())) {
									paramXmlSerializer.attribute(null, "param", "" + item.getParam());
								}
							}
							paramXmlSerializer.endTag(null, "ParamZiItem");
						}
					}

					paramXmlSerializer.endTag(null, "ParamZiList");
					
					// Only type 8 gets the equipment and condition lists. Equipment items carry
					// only an address, while condition items carry a type and a param from a
					// separate condition entity.
					if(type == 8)
					{
						paramXmlSerializer.startTag(null, "ParamEquipmentList");
						if(list.get(i).getItemList3()!=null)
						{
							for (int a = 0; a < list.get(i).getItemList3().size(); a++) {
								paramXmlSerializer.startTag(null, "EquipmentItem");
								ConModelItemEntity item = list.get(i).getItemList3().get(a);
								if (item != null) {
									if (!StringUtils.isEmpty(item.getAddress())) {
										paramXmlSerializer.attribute(null, "address", "" + item.getAddress());
									}
								}
								paramXmlSerializer.endTag(null, "EquipmentItem");
							}
						}
						paramXmlSerializer.endTag(null, "ParamEquipmentList");
						
						paramXmlSerializer.startTag(null, "ParamConditionsList");
						
						if(list.get(i).getConditionList()!=null)
						{
							for (int a = 0; a < list.get(i).getConditionList().size(); a++) {
								paramXmlSerializer.startTag(null, "ConditionsItem");
								ConModelTiaojianEntity item = list.get(i).getConditionList().get(a);
										
								if (item != null) {
									if (!StringUtils.isEmpty(item.getType())) {
										paramXmlSerializer.attribute(null, "type", "" + item.getType());
									}
									if (!StringUtils.isEmpty(item.getParam())) {
										paramXmlSerializer.attribute(null, "param", "" + item.getParam());
									}
								}
								paramXmlSerializer.endTag(null, "ConditionsItem");
							}
						}
						

						paramXmlSerializer.endTag(null, "ParamConditionsList");
					}
					

					paramXmlSerializer.endTag(null, "ControlMode");
				}
			}

			paramXmlSerializer.endTag(null, "ControlModelList");
		} catch (IllegalArgumentException localIllegalArgumentException) {

			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {

			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {

			localIOException.printStackTrace();
		}
	}

	/**
	 * Writes ControlMatchList from SceneGroup entries. Each ControlMatch holds a ChannelList of
	 * channels, channel groups and CT areas, plus a ControllingSensors list. Runs of consecutive
	 * enabled sensors are wrapped in a SensorGroup with a closing State and optional Delay, while
	 * disabled sensors are written singly with their full event logic.
	 */
	public void writeControlMatches(XmlSerializer paramXmlSerializer,
			List<SceneGroup> paramList) {
		try {
			paramXmlSerializer.startTag(null, "ControlMatchList");
			for (int i = 0; i < paramList.size(); i++) {
				paramXmlSerializer.startTag(null, "ControlMatch");
				// id comes from getName, name from getTitle and description from getCode, which
				// falls back to empty when null or zero-length.
				paramXmlSerializer.attribute(null, "id", paramList.get(i)
						.getName());
				paramXmlSerializer.attribute(null, "name", paramList.get(i)
						.getTitle());
				if ((paramList.get(i).getCode() == null)
						|| (paramList.get(i).getCode().length() <= 0)) {
					paramXmlSerializer.attribute(null, "description", "");
				} else {
					paramXmlSerializer.attribute(null, "description", paramList
							.get(i).getCode());
				}
				paramXmlSerializer.attribute(null, "type", paramList.get(i)
						.getType());

				List<NamedItem> cdf = paramList.get(i).getItems();
				if (cdf != null) {
					paramXmlSerializer.startTag(null, "ChannelList");
					for (int i4 = 0; i4 < cdf.size(); i4++) {
						// Level 1 becomes ChannelGroup, level 2 CtArea and any other level
						// Channel; unlike the area and CT area writers, items keep their input
						// order.
						if (paramList.get(i).getItems().get(i4).getLevel() == 1) {
							paramXmlSerializer.startTag(null, "ChannelGroup");
							paramXmlSerializer.attribute(null, "refid",
									cdf.get(i4).getName());
							paramXmlSerializer.endTag(null, "ChannelGroup");
						}
						else if (paramList.get(i).getItems().get(i4).getLevel() == 2) {
							paramXmlSerializer.startTag(null, "CtArea");
							paramXmlSerializer.attribute(null, "refid",
									cdf.get(i4).getName());
							paramXmlSerializer.endTag(null, "CtArea");
						} else {
							paramXmlSerializer.startTag(null, "Channel");
							paramXmlSerializer.attribute(null, "refid",
									cdf.get(i4).getName());
							// subchan is written whenever extra is non-null, so an empty string
							// gives subchan="".
							if(cdf.get(i4).extra!=null)
							{
								paramXmlSerializer.attribute(null, "subchan",
										cdf.get(i4).extra);
							}
							
							paramXmlSerializer.endTag(null, "Channel");
						}

					}

					paramXmlSerializer.endTag(null, "ChannelList");
				}
				paramXmlSerializer.startTag(null, "ControllingSensors");
				// Entries are walked in order because grouping depends on each sensor's
				// neighbours.
				List<Sensor2> rgs = paramList.get(i).getEntries();

				if (rgs != null) {
					int i3;
					for (int i2 = 0; i2 < rgs.size(); i2++) {

						// With enabled flags [true, true, false, true], a SensorGroup opens at
						// index 0 and index 1 joins it, then closes it because index 2 is
						// disabled. Index 2 is written as a plain Sensor, and index 3 opens a new
						// group that closes at the end of the list.
						if (rgs.get(i2).isEnabled()) {
							// a group starts where the previous sensor is not a group member
							if ((i2 > 0)
									&& (rgs.get(i2 - 1).isEnabled() == true)) {
							} else {
								paramXmlSerializer.startTag(null, "SensorGroup");
							}

							// Inside a group each Sensor carries its event logics. Every Param
							// holds value1, value2 and so on from its attribute list, so ["a",
							// "b"] gives value1="a" value2="b"; the rooms and attribute lists must
							// be non-null.
							paramXmlSerializer.startTag(null, "Sensor");
							paramXmlSerializer.attribute(null, "refid", rgs
									.get(i2).getRefId());
							if (rgs.get(i2).getEventLogics() != null) {
								for (i3 = 0; i3 < rgs.get(i2).getEventLogics()
										.size(); i3++) {
									paramXmlSerializer.startTag(null,
											"Eventlogic");
									paramXmlSerializer.attribute(null, "value",
											rgs.get(i2).getEventLogics()
													.get(i3).getName());
									List<Param> rooms = rgs.get(i2)
											.getEventLogics().get(i3).getRooms();
									for (int i4 = 0; i4 < rooms.size(); i4++) {
										paramXmlSerializer.startTag(null,
												"Param");
										List<String> attributes = rooms.get(i4)
												.getAttributes();
										for (int i6 = 0; i6 < attributes.size(); i6++) {
											paramXmlSerializer.attribute(null,
													"value" + (i6 + 1),
													attributes.get(i6));
										}
										paramXmlSerializer.endTag(null, "Param");
									}

									paramXmlSerializer.endTag(null, "Eventlogic");
								}

							}

							paramXmlSerializer.endTag(null, "Sensor");
							// i3 is reused here as a look-ahead index to decide whether this
							// sensor ends the current group.
							i3 = i2 + 1;
							if (i3 < rgs.size()) {
								// The group stays open when the next sensor is also enabled. When
								// the next one is disabled, the group closes after a State whose
								// value is the name of this sensor's first event logic, if it has
								// one.
								if (rgs.get(i3).isEnabled()) {

								} else {

									if (rgs.get(i2).getEventLogics() != null && rgs.get(i2).getEventLogics().size() > 0) {
									paramXmlSerializer.startTag(null, "State");
									paramXmlSerializer
											.attribute(
													null,
													"value",
													rgs.get(i2)
															.getEventLogics()
															.get(0).getName());
									paramXmlSerializer.endTag(null, "State");
									}

									paramXmlSerializer
											.endTag(null, "SensorGroup");

								}
							} else {
																
								// For the last sensor in the list the group closes differently.
								// State takes the first state of the first room of the first event
								// logic, with value2 from that room's first entry. A capitalised
								// Delay holds the room's value unless it is empty or "0". Each
								// part is skipped when the lists it reads are missing or empty.
								List<Param> firstRooms = (rgs.get(i2).getEventLogics() != null && rgs.get(i2).getEventLogics().size() > 0) ? rgs.get(i2).getEventLogics().get(0).getRooms() : null;
								boolean hasFirstRoom = firstRooms != null && firstRooms.size() > 0;
								if (hasFirstRoom && firstRooms.get(0).getStates() != null && firstRooms.get(0).getStates().size() > 0) {
								paramXmlSerializer.startTag(null, "State");
								paramXmlSerializer
										.attribute(
												null,
												"value",
												rgs.get(i2).getEventLogics()
														.get(0).getRooms()
														.get(0).getStates()
														.get(0));
								
								
								
								 if (rgs.get(i2).getEventLogics()
							       .get(0).getRooms()
							       .get(0).getEntries() != null &&rgs.get(i2).getEventLogics()
							       .get(0).getRooms()
							       .get(0).getEntries().size()>0)
					            { 
							        paramXmlSerializer.attribute(null,"value2",rgs.get(i2).getEventLogics().get(0).getRooms().get(0).getEntries().get(0));
					            }
								
								paramXmlSerializer.endTag(null, "State");
								
								
								
								}
								if (hasFirstRoom && rgs.get(i2).getEventLogics()
										.get(0).getRooms()
										.get(0).getValue() != null &&rgs.get(i2).getEventLogics()
										.get(0).getRooms()
										.get(0).getValue().length()>0&&!"0".equals(rgs.get(i2).getEventLogics()
										.get(0).getRooms()
										.get(0).getValue())) {
								paramXmlSerializer.startTag(null, "Delay");
								paramXmlSerializer
										.attribute(
												null,
												"value",
												rgs.get(i2).getEventLogics()
														.get(0).getRooms()
														.get(0).getValue());
								paramXmlSerializer.endTag(null, "Delay");
								}
								
								paramXmlSerializer.endTag(null, "SensorGroup");
							}

						} else {

							// A disabled sensor is written outside any group. Each Param gets its
							// value attributes first, then one State child per state, paired by
							// index with an entry as value2 while entries last, then a lowercase
							// delay unless the value is null or "0".
							paramXmlSerializer.startTag(null, "Sensor");
							paramXmlSerializer.attribute(null, "refid", rgs
									.get(i2).getRefId());
							if (rgs.get(i2).getEventLogics() != null) {
							for (i3 = 0; i3 < rgs.get(i2).getEventLogics()
									.size(); i3++) {

								paramXmlSerializer.startTag(null, "Eventlogic");
								paramXmlSerializer.attribute(null, "value", rgs
										.get(i2).getEventLogics().get(i3).getName());
								List<Param> rooms = rgs.get(i2)
										.getEventLogics().get(i3).getRooms();
								for (int i4 = 0; i4 < rooms.size(); i4++) {
									paramXmlSerializer.startTag(null, "Param");
									List<String> attributes = rooms.get(i4)
											.getAttributes();
									for (int i6 = 0; i6 < attributes.size(); i6++) {
										paramXmlSerializer.attribute(null,
												"value" + (i6 + 1),
												attributes.get(i6));
									}

									List<String> items = rooms.get(i4)
											.getStates();
									List<String> items2 = rooms.get(i4)
											.getEntries();

									if (items != null) {
										for (int i7 = 0; i7 < items.size(); i7++) {
											paramXmlSerializer.startTag(null, "State");
											paramXmlSerializer.attribute(null,
													"value", items.get(i7));
											if (items2 != null) {
												// With states [s1, s2] and entries [e1], the first
												// State gets value2="e1" and the second gets none.
												if (i7 < items2.size()) {
													paramXmlSerializer.attribute(null, "value2", items2.get(i7));
												}
											}
											paramXmlSerializer.endTag(null, "State");
										}
									}
									if ((rooms.get(i4).getValue() == null)
											|| rooms.get(i4).getValue()
													.equals("0")) {

									} else {
										paramXmlSerializer.startTag(null,
												"delay");
										paramXmlSerializer.attribute(null,
												"value", rooms.get(i4)
														.getValue());

										paramXmlSerializer.endTag(null,
												"delay");
									}

									paramXmlSerializer.endTag(null, "Param");
								}

								paramXmlSerializer.endTag(null, "Eventlogic");
							}
							}

							paramXmlSerializer.endTag(null, "Sensor");
						}

					}
				}
				paramXmlSerializer.endTag(null, "ControllingSensors");
				paramXmlSerializer.endTag(null, "ControlMatch");
			}
			paramXmlSerializer.endTag(null, "ControlMatchList");
		} catch (IllegalArgumentException localIllegalArgumentException) {
			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	/**
	 * Writes ControllerDefList from NetworkConfig entries, with the constructor's URL on the list
	 * element when non-empty. The attribute names do not match the getters: id comes from the
	 * port, ip from the password, port from the mode, password from the gateway, description from
	 * the subnet mask and address from the IP address.
	 */
	public void writeControllerDefs(XmlSerializer paramXmlSerializer,
			List<NetworkConfig> paramList) {
		try {
			paramXmlSerializer.startTag(null, "ControllerDefList");
			if (!serverUrl.equals(""))
				paramXmlSerializer.attribute(null, "url", serverUrl);
			// The list must be non-null, because iterator() is called on it without a check.
			Iterator localIterator = paramList.iterator();
			while (localIterator.hasNext()) {
				NetworkConfig localNetworkConfig = (NetworkConfig) localIterator.next();
				paramXmlSerializer.startTag(null, "ControllerDef");
				paramXmlSerializer.attribute(null, "id",
						String.valueOf(localNetworkConfig.getPort()));
				paramXmlSerializer.attribute(null, "name",
						localNetworkConfig.getServerName());
				// A null subnet mask or IP address is replaced by an empty string inside the
				// NetworkConfig itself, so the caller's objects are changed by this write.
				if (localNetworkConfig.getSubnetMask() == null) {
					localNetworkConfig.setSubnetMask("");
				}
				paramXmlSerializer.attribute(null, "description",
						localNetworkConfig.getSubnetMask());
				paramXmlSerializer.attribute(null, "ip",
						localNetworkConfig.getPassword());
				paramXmlSerializer.attribute(null, "port",
						String.valueOf(localNetworkConfig.getMode()));
				paramXmlSerializer.attribute(null, "password",
						localNetworkConfig.getGateway());
				if (localNetworkConfig.getIpAddress() == null) {
					localNetworkConfig.setIpAddress("");
				}
				paramXmlSerializer.attribute(null, "address",
						localNetworkConfig.getIpAddress());
				// default is yes for an enabled config and no otherwise.
				if (localNetworkConfig.isEnabled()) {

					paramXmlSerializer.attribute(null, "default", "yes");
				} else {

					paramXmlSerializer.attribute(null, "default", "no");
				}

				paramXmlSerializer.endTag(null, "ControllerDef");
			}
			paramXmlSerializer.endTag(null, "ControllerDefList");
		} catch (IllegalArgumentException localIllegalArgumentException) {
			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	/**
	 * Writes EntranceCardList from PanelDef entries. Each EntranceCard names its panel and holds
	 * an Inserted block built from the inputs and a PulledOut block built from the outputs. The
	 * param and delay values on these blocks are fixed literals.
	 */
	public void writeEntranceCards(XmlSerializer paramXmlSerializer,
			List<PanelDef> paramList) {
		try {
			paramXmlSerializer.startTag(null, "EntranceCardList");
			for (int i = 0; i < paramList.size(); i++) {
				paramXmlSerializer.startTag(null, "EntranceCard");
				paramXmlSerializer.attribute(null, "refid", paramList.get(i)
						.getName());
				paramXmlSerializer.startTag(null, "Inserted");

				paramXmlSerializer.attribute(null, "param", "10");
				paramXmlSerializer.startTag(null, "ChannelList");
				int i2, i3;
				// A null input list leaves an empty ChannelList under Inserted.
				if (paramList.get(i).getInputs() != null) {
					for (i2 = 0; i2 < paramList.get(i).getInputs().size(); i2++) {
						// The element name depends on the scene count: 0 gives Channel, 2 gives
						// CtArea and any other value gives ChannelGroup. The end tag is chosen by
						// the same test below, and the two tests must stay in step so the end tag
						// matches the start tag.
						if (paramList.get(i).getInputs().get(i2).getSceneCount() == 0) {
							paramXmlSerializer.startTag(null, "Channel");
						} else {
							if (paramList.get(i).getInputs().get(i2).getSceneCount() == 2) {
								paramXmlSerializer.startTag(null, "CtArea");
							} else {
								paramXmlSerializer.startTag(null, "ChannelGroup");
							}
						}
						// refid is the absolute channel count, so -12 and 12 both give "12", while
						// Math.abs leaves Integer.MIN_VALUE negative. A failure here is printed,
						// and the element simply lacks a refid.
						try {
							paramXmlSerializer
									.attribute(
											null,
											"refid",
											String.valueOf(Math.abs(paramList
													.get(i).getInputs()
													.get(i2).getChannelCount())));
						} catch (Exception localException) {
							localException.printStackTrace();
						}
						// state is the sensor count in lowercase hexadecimal without padding: 10
						// gives "a", 255 gives "ff" and -1 gives "ffffffff".
						paramXmlSerializer.attribute(null, "state", Integer
								.toHexString(paramList.get(i).getInputs()
										.get(i2).getSensorCount()));
						if (paramList.get(i).getInputs().get(i2).getSceneCount() == 0) {
							paramXmlSerializer.endTag(null, "Channel");
						} else {
							if (paramList.get(i).getInputs().get(i2).getSceneCount() == 2) {
								paramXmlSerializer.endTag(null, "CtArea");
							} else {
								paramXmlSerializer.endTag(null, "ChannelGroup");
							}
						}
					}
				}
				paramXmlSerializer.endTag(null, "ChannelList");
				paramXmlSerializer.endTag(null, "Inserted");
				// PulledOut mirrors Inserted but reads the outputs and also carries a delay
				// attribute.
				paramXmlSerializer.startTag(null, "PulledOut");
				paramXmlSerializer.attribute(null, "param", "00");
				paramXmlSerializer.attribute(null, "delay", "0A");
				
				
				
				
				paramXmlSerializer.startTag(null, "ChannelList");
				
				if (paramList.get(i).getOutputs() != null) {
					for (i3 = 0; i3 < paramList.get(i).getOutputs().size(); i3++) {
						if (paramList.get(i).getOutputs().get(i3).getSceneCount() == 0) {
							paramXmlSerializer.startTag(null, "Channel");
						} else {
							if (paramList.get(i).getOutputs().get(i3).getSceneCount() == 2) {
								paramXmlSerializer.startTag(null, "CtArea");
							} else {
								paramXmlSerializer.startTag(null, "ChannelGroup");
							}
						}
						try {
							paramXmlSerializer
									.attribute(
											null,
											"refid",
											String.valueOf(Math.abs(paramList
													.get(i).getOutputs()
													.get(i3).getChannelCount())));
						} catch (Exception localException1) {
							localException1.printStackTrace();
						}

						paramXmlSerializer.attribute(null, "state", Integer
								.toHexString(paramList.get(i).getOutputs()
										.get(i3).getSensorCount()));
						if (paramList.get(i).getOutputs().get(i3).getSceneCount() == 0) {
							paramXmlSerializer.endTag(null, "Channel");
						} else {
							if (paramList.get(i).getOutputs().get(i3).getSceneCount() == 2) {
								paramXmlSerializer.endTag(null, "CtArea");
							} else {
								paramXmlSerializer.endTag(null, "ChannelGroup");
							}
						}
					}
				}
				
				paramXmlSerializer.endTag(null, "ChannelList");
				paramXmlSerializer.endTag(null, "PulledOut");
				paramXmlSerializer.endTag(null, "EntranceCard");

			}

			paramXmlSerializer.endTag(null, "EntranceCardList");
		} catch (IllegalArgumentException localIllegalArgumentException) {
			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	/**
	 * Writes InfraredNameList with one InfraredName per entity. address and positionID become text
	 * by concatenation with an empty string, so a null reference would be written as "null". The
	 * list must be non-null.
	 */
	public void writeInfraredNames(XmlSerializer paramXmlSerializer,
			List<hongwai_entity> paramList) {
		try {
			paramXmlSerializer.startTag(null, "InfraredNameList");

			for (int i = 0; i < paramList.size(); i++) {

				paramXmlSerializer.startTag(null, "InfraredName");
				paramXmlSerializer.attribute(null, "address",
						paramList.get(i).getAddress() + "");
				paramXmlSerializer.attribute(null, "positionID",
						paramList.get(i).getPositionID() + "");
				paramXmlSerializer.attribute(null, "name", paramList.get(i)
						.getPositionName());
				paramXmlSerializer.endTag(null, "InfraredName");

			}
			paramXmlSerializer.endTag(null, "InfraredNameList");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes SceneList from AreaDetail entries. Each Scene gets its attributes, a ChannelList of
	 * channels, channel groups and CT areas in input order with state and optional delay, and a
	 * ControllingSensors list with every sensor's event logic and parameters.
	 */
	public void writeScenes(XmlSerializer paramXmlSerializer,
			List<AreaDetail> paramList) {
		try {
			paramXmlSerializer.startTag(null, "SceneList");
			for (int i = 0; i < paramList.size(); i++) {
				paramXmlSerializer.startTag(null, "Scene");
				paramXmlSerializer.attribute(null, "id", paramList.get(i)
						.getId());
				// name comes from getDisplay, and imageid from getName unless VersionUtil.isBlank
				// reports it blank; enabled takes the initial CT value below.
				paramXmlSerializer.attribute(null, "name", paramList.get(i)
						.getDisplay());
				if (!VersionUtil.isBlank(paramList.get(i).getName()))
					paramXmlSerializer.attribute(null, "imageid", paramList
							.get(i).getName());
				if ((paramList.get(i).getDescription() == null)
						|| (paramList.get(i).getDescription().length() <= 0)) {
					paramXmlSerializer.attribute(null, "description", "");
				} else {
					paramXmlSerializer.attribute(null, "description", paramList
							.get(i).getDescription());
				}
				String virtualaddr = paramList.get(i).getVirtualAddr();
				if (virtualaddr != null && !"".equals(virtualaddr)) {
					paramXmlSerializer.attribute(null, "virtualaddr",
							virtualaddr);
				}
				paramXmlSerializer.attribute(null, "enabled", paramList.get(i)
						.getInitialCt());
				List<NamedItem> cts = paramList.get(i).getChannels();

				if (cts != null) {
					paramXmlSerializer.startTag(null, "ChannelList");
					for (int k = 0; k < cts.size(); k++) {
						if (cts.get(k).getLevel() == 0) {
							paramXmlSerializer.startTag(null, "Channel");
							paramXmlSerializer.attribute(null, "refid", cts
									.get(k).getName());
							paramXmlSerializer.attribute(null, "state", cts
									.get(k).getTitle());
							// delay is written only when the code still has text after trimming,
							// so "  " gives no delay.
							if (!(cts.get(k).getCode() == null)
									&& cts.get(k).getCode().trim().length() > 0)
								paramXmlSerializer.attribute(null, "delay", cts
										.get(k).getCode());
							
							
							if (!StringUtils.isEmpty(cts.get(k).extra)) {
								paramXmlSerializer.attribute(null, "subchan",cts.get(k).extra);
							}
							
							paramXmlSerializer.endTag(null, "Channel");
						}
						if (cts.get(k).getLevel() == 1) {

							paramXmlSerializer.startTag(null, "ChannelGroup");
							paramXmlSerializer.attribute(null, "refid", cts
									.get(k).getName());
							paramXmlSerializer.attribute(null, "state", cts
									.get(k).getTitle());
							if (!(cts.get(k).getCode() == null)
									&& cts.get(k).getCode().trim().length() > 0)
								paramXmlSerializer.attribute(null, "delay", cts
										.get(k).getCode());
							paramXmlSerializer.endTag(null, "ChannelGroup");
						}
						// A CT area name is parsed as an integer and written as its absolute
						// value, so "-7" gives refid="7". A non-numeric name throws
						// NumberFormatException, an IllegalArgumentException, which the handler
						// below catches, ending the whole SceneList section.
						if (cts.get(k).getLevel() == 2) {
							paramXmlSerializer.startTag(null, "CtArea");

							paramXmlSerializer.attribute(null, "refid", ""
									+ Math.abs(Integer.parseInt(cts.get(k)
											.getName())));
							paramXmlSerializer.attribute(null, "state", cts
									.get(k).getTitle());
							if (!(cts.get(k).getCode() == null)
									&& cts.get(k).getCode().trim().length() > 0)
								paramXmlSerializer.attribute(null, "delay", cts
										.get(k).getCode());
							paramXmlSerializer.endTag(null, "CtArea");
						}
					}
					paramXmlSerializer.endTag(null, "ChannelList");
				}

				paramXmlSerializer.startTag(null, "ControllingSensors");

				List<Sensor2> rgs = paramList.get(i).getSensors();
				if (rgs != null) {
					// The counters advance only inside the inner for(;;) loops, which close
					// Eventlogic and Sensor once their index reaches the list size, so they behave
					// like ordinary counted loops. The event logic, rooms and attribute lists must
					// be non-null.
					for (int k = 0; k < rgs.size();) {
						paramXmlSerializer.startTag(null, "Sensor");
						paramXmlSerializer.attribute(null, "refid", rgs.get(k)
								.getRefId());
						List<RoomGroup> eventlogics = rgs.get(k)
								.getEventLogics();
						int i4 = 0;
						for (;;) {
							if (i4 >= eventlogics.size()) {
								paramXmlSerializer.endTag(null, "Sensor");
								k++;
								break;
							}

							paramXmlSerializer.startTag(null, "Eventlogic");
							// A null event logic name leaves out the value attribute but still
							// writes the Eventlogic element.
							if(eventlogics.get(i4).getName()!=null)
							{
								paramXmlSerializer.attribute(null, "value",
									eventlogics.get(i4).getName());
							}
							
							List<Param> parameters = eventlogics.get(i4)
									.getRooms();
							int i5 = 0;
							for (;;) {
								if (i5 >= parameters.size()) {
									paramXmlSerializer.endTag(null,
											"Eventlogic");
									i4++;
									break;
								}
								paramXmlSerializer.startTag(null, "Param");
								List<String> list3 = parameters.get(i5)
										.getAttributes();
								for (int i6 = 0; i6 < list3.size(); i6++)
									paramXmlSerializer.attribute(null, "value"
											+ (i6 + 1), list3.get(i6));
								paramXmlSerializer.endTag(null, "Param");

								// the delay is written after the Param element
								try {
									// Only an event logic named "04" gets a delay, and only for a
									// non-null value other than "0". The surrounding try swallows
									// any failure, such as a null name, so the Param is kept
									// without a delay.
									if (eventlogics.get(i4).getName()
											.equals("04")
											&& parameters.get(i5).getValue() != null
											&& !parameters.get(i5).getValue()
													.equals("0")) {

										paramXmlSerializer.startTag(null,
												"delay");
										paramXmlSerializer.attribute(null,
												"value", parameters.get(i5)
														.getValue());
										LogUtils.logUpid("#############"
												+ parameters.get(i5).getValue());
										paramXmlSerializer.endTag(null, "delay");
									}
								} catch (Exception e) {
								}

								i5++;

							}

						}

					}

				}
				paramXmlSerializer.endTag(null, "ControllingSensors");
				paramXmlSerializer.endTag(null, "Scene");
			}

			paramXmlSerializer.endTag(null, "SceneList");
		} catch (IllegalArgumentException localIllegalArgumentException) {
			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	/**
	 * Writes ColorTemperatureSceneList with id, name, color, color temperature and luminance for
	 * each entity. default is yes when getDefault returns 0 and no for any other value, so 1 gives
	 * default="no". The list must be non-null.
	 */
	public void writeColorTemperatureScenes(XmlSerializer paramXmlSerializer, List<sekuai_entity> paramList) {
		try {
			paramXmlSerializer.startTag(null, "ColorTemperatureSceneList");
			for (int i = 0; i < paramList.size(); i++) {
				paramXmlSerializer.startTag(null, "ColorTemperatureScene");
				paramXmlSerializer.attribute(null, "id", paramList.get(i).getId() +"");
				paramXmlSerializer.attribute(null, "name",paramList.get(i).getName());
				paramXmlSerializer.attribute(null, "color",paramList.get(i).getColor());
				paramXmlSerializer.attribute(null, "colorTemperature",paramList.get(i).getColorTemperature());
				paramXmlSerializer.attribute(null, "luminance",paramList.get(i).getLuminance());
				if(paramList.get(i).getDefault()==0)
				{
					paramXmlSerializer.attribute(null, "default","yes");
				}
				else
				{
					
					paramXmlSerializer.attribute(null, "default","no");
				}
				
				paramXmlSerializer.endTag(null, "ColorTemperatureScene");
			}

			paramXmlSerializer.endTag(null, "ColorTemperatureSceneList");
		} catch (IllegalArgumentException localIllegalArgumentException) {
			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	/**
	 * Writes SensorDefList, choosing the attribute set by unit code. Units 301, 302 and 304 get
	 * param1, param2, an enable/disable state and virtualaddr. Units 303, 305, 306, 311, 312 and
	 * 315 get the same without param2. Every other unit gets address and two model values instead,
	 * and unit 601 moves its code into voicelist.
	 */
	public void writeSensorDefs(XmlSerializer paramXmlSerializer,
			List<DeviceInfo> paramList) {
		try {
			paramXmlSerializer.startTag(null, "SensorDefList");
			for (int i = 0; i < paramList.size(); i++) {
				// The unit must be non-null because equals is called on it; these comparisons are
				// case-sensitive, while the 601 checks below ignore case.
				if ((paramList.get(i).getUnit().equals("301"))
						|| (paramList.get(i).getUnit().equals("302"))
						|| (paramList.get(i).getUnit().equals("304"))) {
					paramXmlSerializer.startTag(null, "SensorDef");
					paramXmlSerializer.attribute(null, "id", paramList.get(i)
							.getLabel());
					paramXmlSerializer.attribute(null, "name", paramList.get(i)
							.getTitle());

					if (paramList.get(i).getCode() == null
							|| paramList.get(i).getCode().length() <= 0) {
						paramXmlSerializer.attribute(null, "description", "");
					} else {
						paramXmlSerializer.attribute(null, "description",
								paramList.get(i).getCode());
					}

					paramXmlSerializer.attribute(null, "type", paramList.get(i)
							.getUnit());
					if ((paramList.get(i).getIcon() != null)
							&& (paramList.get(i).getIcon().length() > 0)) {
						paramXmlSerializer.attribute(null, "param1", paramList
								.get(i).getIcon());
					}
					if ((paramList.get(i).getGroup() != null)
							&& (paramList.get(i).getGroup().length() > 0)) {
						paramXmlSerializer.attribute(null, "param2", paramList
								.get(i).getGroup());
					}
					// state is enable only when the start index is exactly -2; any other value,
					// such as 0, gives disable.
					if (paramList.get(i).getStartIndex() == -2) {
						paramXmlSerializer.attribute(null, "state", "enable");
					} else {
						paramXmlSerializer.attribute(null, "state", "disable");
					}
					paramXmlSerializer
							.attribute(null, "controllerid", String
									.valueOf(paramList.get(i).getCount()));
					// For these units the device's state text is written as virtualaddr when
					// non-empty; in the last branch the same value becomes the always-present
					// address attribute.
					String virtualaddr = paramList.get(i).getState();
					if (virtualaddr != null && !"".equals(virtualaddr)) {
						paramXmlSerializer.attribute(null, "virtualaddr",
								virtualaddr);
					}
					paramXmlSerializer.endTag(null, "SensorDef");
				} else if ((paramList.get(i).getUnit().equals("303"))
						|| (paramList.get(i).getUnit().equals("305"))
						|| (paramList.get(i).getUnit().equals("306"))
						|| (paramList.get(i).getUnit().equals("311"))
						|| (paramList.get(i).getUnit().equals("312"))
						|| (paramList.get(i).getUnit().equals("315"))) {
					paramXmlSerializer.startTag(null, "SensorDef");
					paramXmlSerializer.attribute(null, "id", paramList.get(i)
							.getLabel());
					paramXmlSerializer.attribute(null, "name", paramList.get(i)
							.getTitle());
					if ((paramList.get(i).getCode() == null)
							|| (paramList.get(i).getCode().length() <= 0)) {
						paramXmlSerializer.attribute(null, "description", "");
					} else {
						paramXmlSerializer.attribute(null, "description",
								paramList.get(i).getCode());
					}
					paramXmlSerializer.attribute(null, "type", paramList.get(i)
							.getUnit());
					if ((paramList.get(i).getIcon() != null)
							&& (paramList.get(i).getIcon().length() > 0)) {
						paramXmlSerializer.attribute(null, "param1", paramList
								.get(i).getIcon());
					}
					if (paramList.get(i).getStartIndex() == -2) {
						paramXmlSerializer.attribute(null, "state", "enable");
					} else {
						paramXmlSerializer.attribute(null, "state", "disable");
					}
					paramXmlSerializer
							.attribute(null, "controllerid", String
									.valueOf(paramList.get(i).getCount()));
					String virtualaddr = paramList.get(i).getState();
					if (virtualaddr != null && !"".equals(virtualaddr)) {
						paramXmlSerializer.attribute(null, "virtualaddr",
								virtualaddr);
					}
					paramXmlSerializer.endTag(null, "SensorDef");
				} else {
					paramXmlSerializer.startTag(null, "SensorDef");
					paramXmlSerializer.attribute(null, "id", paramList.get(i)
							.getLabel());
					paramXmlSerializer.attribute(null, "name", paramList.get(i)
							.getTitle());
					if ((paramList.get(i).getCode() == null)
							|| (paramList.get(i).getCode().length() <= 0)) {
						paramXmlSerializer.attribute(null, "description", "");
					} else {
						// For unit 601 the description is forced empty and the code goes to
						// voicelist instead.
						if (!paramList.get(i).getUnit()
								.equalsIgnoreCase("601")) {
							paramXmlSerializer.attribute(null, "description",
									paramList.get(i).getCode());
						} else {
							paramXmlSerializer.attribute(null, "description",
									"");
						}
					}

					if (paramList.get(i).getUnit().equalsIgnoreCase("601")) {
						paramXmlSerializer.attribute(null, "voicelist",
								paramList.get(i).getCode());
					}
					paramXmlSerializer.attribute(null, "type", paramList.get(i)
							.getUnit());
					paramXmlSerializer.attribute(null, "address", paramList
							.get(i).getState());
					// model and model1 carry the raw start and end indexes, so a start index of -2
					// is written here as model="-2" rather than as a state.
					paramXmlSerializer.attribute(null, "model", String
							.valueOf(paramList.get(i).getStartIndex()));
					paramXmlSerializer.attribute(null, "model1", String
							.valueOf(paramList.get(i).getEndIndex()));
					paramXmlSerializer
							.attribute(null, "controllerid", String
									.valueOf(paramList.get(i).getCount()));
					paramXmlSerializer.endTag(null, "SensorDef");
				}
			}
			paramXmlSerializer.endTag(null, "SensorDefList");
		} catch (IllegalArgumentException localIllegalArgumentException) {
			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	/**
	 * Writes the same sections as toXmlString straight to the given stream in AppConfig.charset,
	 * then flushes and closes the stream, so the caller must not use it afterwards. A null stream
	 * writes nothing, paramProjectInfo must be non-null, and the return value is always null.
	 */
	public String writeToStream(ProjectInfo paramProjectInfo,
			OutputStream paramOutputStream) {
		try {
			if (paramOutputStream != null) {
				XmlSerializer localXmlSerializer = Xml.newSerializer();
				localXmlSerializer.setOutput(paramOutputStream,
						AppConfig.charset);
				localXmlSerializer.startDocument(AppConfig.charset, true);
				localXmlSerializer.startTag(null, "Configurations");
				localXmlSerializer.setFeature(
						"http://xmlpull.org/v1/doc/features.html#indent-output",
						true);
				localXmlSerializer.attribute(null, "version",
						paramProjectInfo.getProjectName());
				localXmlSerializer.attribute(null, "xmlns",
						paramProjectInfo.getProjectId());
				if (paramProjectInfo != null) {
					localXmlSerializer.startTag(null, "NtpServer");
					localXmlSerializer.attribute(null, "addr",
							AppConfig.ntpServer);
					localXmlSerializer.endTag(null, "NtpServer");
					writeForwarders(localXmlSerializer,
							paramProjectInfo.getCommonItems());
					writeControllerDefs(localXmlSerializer,
							paramProjectInfo.getSystemConfigs());
					writeSensorDefs(localXmlSerializer,
							paramProjectInfo.getPanels());
					writeChannelDefs(localXmlSerializer,
							paramProjectInfo.getChannelDefs());
					writeChannelGroupDefs(localXmlSerializer,
							paramProjectInfo.getAreas());
					// Here CT areas come before channel templates and entrance cards, the reverse
					// of toXmlString's order for these three sections.
					writeCtAreaDefs(localXmlSerializer,
							paramProjectInfo.getScenes());
					writeChannelTemplates(localXmlSerializer,
							paramProjectInfo.getDeviceGroups());
					writeEntranceCards(localXmlSerializer,
							paramProjectInfo.getPanelDefs());
					writeControlMatches(localXmlSerializer,
							paramProjectInfo.getSceneGroups());
					writeScenes(localXmlSerializer,
							paramProjectInfo.getZones());
					writeAreas(localXmlSerializer, paramProjectInfo.getZoneInfos());
					writeBlockingList(localXmlSerializer,
							paramProjectInfo.getEntityDefs());
					writeColorTemperatureScenes(localXmlSerializer, paramProjectInfo.getSekuaiEntities());
					
					
					if(paramProjectInfo.getChannelDefs()!=null)
					{
					writeBacklightDefs(localXmlSerializer, paramProjectInfo.getChannelDefs());
					}
					
					
					
					writeInfraredNames(localXmlSerializer,
							paramProjectInfo.getHongwaiEntities());
					
					if(paramProjectInfo.getExtraItems()!=null)
					{
					writeControlModes(localXmlSerializer, paramProjectInfo.getExtraItems());
					}
					
				}

				
				localXmlSerializer.endTag(null, "Configurations");
				localXmlSerializer.endDocument();
				// Flush and close run only when no exception was caught; after a caught exception
				// the stream is left open.
				paramOutputStream.flush();
				paramOutputStream.close();
			}
		} catch (IllegalArgumentException localIllegalArgumentException) {
			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {
			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}

		return null;
	}

	/**
	 * Writes AreaList from ZoneInfo entries after merging each area's sensor entries, so every
	 * sensor refid appears once with a single event logic. Channels and CT areas come first in
	 * input order, then channel groups. Each Param carries its State children and, for event logic
	 * "04", a delay inside the Param.
	 */
	public void writeAreas(XmlSerializer paramXmlSerializer,
			List<ZoneInfo> paramList) {
		try {
			List<ZoneInfo> zis = new ArrayList<ZoneInfo>();

			// Copies id, title, code, type, items and extra into a new ZoneInfo; unlike
			// writeCtAreaDefs, remark is not carried over.
			for (int k = 0; k < paramList.size(); k++) {
				ZoneInfo zi = new ZoneInfo();
				zi.setId(paramList.get(k).getId());
				zi.setTitle(paramList.get(k).getTitle());
				zi.setCode(paramList.get(k).getCode());
				zi.setType(paramList.get(k).getType());
				zi.setItems(paramList.get(k).getItems());
				zi.setExtra(paramList.get(k).getExtra());

				// merge the entries of each sensor into one eventlogic
				List<Sensor2> sconn = new ArrayList<Sensor2>();// 传感器列表
				// Entries A with logic "01" and param p1, B with "02" and p2, then A with "04" and
				// p3 merge into A with one logic named "04" holding p1 and p3, followed by B with
				// "02" and p2. The name is the last one seen, params keep their order, and enabled
				// and sub-sensors come from the first A.
				List<Sensor2> s2 = paramList.get(k).getEntries();
				for (int i = 0; i < s2.size(); i++) {
					Sensor2 sn = new Sensor2();
					Sensor2 current = s2.get(i);
					boolean flag = false;

					// This inner scan marks a refid that was already merged; refids are compared
					// with equals, so they must be non-null.
					for (int j = 0; j < sconn.size(); j++) {
						if (current.getRefId().equals(sconn.get(j).getRefId())) {
							flag = true;
						}
					}
					if (flag == false) {
						sn.setRefId(current.getRefId());
						sn.setEnabled(current.isEnabled());
						sn.setSubSensors(current.getSubSensors());
						List<RoomGroup> evtList = new ArrayList<RoomGroup>();
						RoomGroup ev = new RoomGroup();
						List<Param> prms = new ArrayList<Param>();
						for (int m = 0; m < s2.size(); m++) {
							if (current.getRefId().equals(
									s2.get(m).getRefId())) {
								List<RoomGroup> evs = s2.get(m).getEventLogics();
								for (int n = 0; n < evs.size(); n++) {
									RoomGroup s = evs.get(n);
									ev.setName(s.getName());
									List<Param> ps = s.getRooms();
									for (int x = 0; x < ps.size(); x++) {
										prms.add(ps.get(x));
									}
								}
							}

						}
						ev.setRooms(prms);

						evtList.add(ev);
						sn.setEventLogics(evtList);
						sconn.add(sn);
					}
				}

				zi.setEntries(sconn);
				zis.add(zi);
			}

			paramXmlSerializer.startTag(null, "AreaList");
			for (int j = 0; j < zis.size(); j++) {

				paramXmlSerializer.startTag(null, "Area");
				paramXmlSerializer.attribute(null, "id", zis.get(j).getId());
				paramXmlSerializer.attribute(null, "name", zis.get(j)
						.getTitle());
				if (zis.get(j).getCode() == null
						|| zis.get(j).getCode().length() <= 0) {
					paramXmlSerializer.attribute(null, "description", "");
				} else {
					paramXmlSerializer.attribute(null, "description", zis
							.get(j).getCode());
				}
				paramXmlSerializer.attribute(null, "display", zis.get(j)
						.getType());
				String virtualaddr = zis.get(j).getExtra();
				if (virtualaddr != null && !"".equals(virtualaddr)) {
					paramXmlSerializer.attribute(null, "virtualaddr",
							virtualaddr);
				}

				paramXmlSerializer.startTag(null, "ChannelList");
				List<NamedItem> cts = zis.get(j).getItems();

				// Level 0 Channel and level 2 CtArea share the first pass in input order; level 1
				// ChannelGroup follows in a second pass, and other levels are dropped.
				for (int i2 = 0; i2 < cts.size(); i2++) {
					if (cts.get(i2).getLevel() == 0) {
						paramXmlSerializer.startTag(null, "Channel");
						paramXmlSerializer.attribute(null, "refid",
								cts.get(i2).getName());
						if (!StringUtils.isEmpty(cts.get(i2).extra)) {
							paramXmlSerializer.attribute(null, "subchan",
									cts.get(i2).extra);
						}
						paramXmlSerializer.endTag(null, "Channel");
					}

					if (cts.get(i2).getLevel() == 2) {
						paramXmlSerializer.startTag(null, "CtArea");
						paramXmlSerializer.attribute(null, "refid",
								cts.get(i2).getName());
						paramXmlSerializer.endTag(null, "CtArea");
					}
				}

				for (int i2 = 0; i2 < cts.size(); i2++) {
					if (cts.get(i2).getLevel() == 1) {

						paramXmlSerializer.startTag(null, "ChannelGroup");
						paramXmlSerializer.attribute(null, "refid",
								cts.get(i2).getName());

						paramXmlSerializer.endTag(null, "ChannelGroup");
					}
				}

				paramXmlSerializer.endTag(null, "ChannelList");

				paramXmlSerializer.startTag(null, "ControllingSensors");

				// As in writeScenes, these for(;;) loops close Eventlogic and Sensor once their
				// index reaches the list size; after merging, each sensor has exactly one event
				// logic.
				List<Sensor2> rgs = zis.get(j).getEntries();
				if (rgs != null) {
					for (int k = 0; k < rgs.size();) {
						paramXmlSerializer.startTag(null, "Sensor");
						paramXmlSerializer.attribute(null, "refid",zis.get(j).getEntries().get(k).getRefId());
						List<RoomGroup> eventlogics = zis.get(j).getEntries()
								.get(k).getEventLogics();
						int i4 = 0;
						for (;;) {
							if (i4 >= eventlogics.size()) {
								paramXmlSerializer.endTag(null, "Sensor");
								k++;
								break;
							}
							paramXmlSerializer.startTag(null, "Eventlogic");
							paramXmlSerializer.attribute(null, "value",eventlogics.get(i4).getName());
							List<Param> parameters = eventlogics.get(i4).getRooms();
							int i5 = 0;

							for (;;) {
								if (i5 >= parameters.size()) {
									paramXmlSerializer.endTag(null,
											"Eventlogic");
									i4++;
									break;
								}
								LogUtils.logDebug("parameters.get(k).getDelay()--"+ parameters.get(i5).getValue());
								paramXmlSerializer.startTag(null, "Param");
								List<String> list3 = parameters.get(i5)
										.getAttributes();
								for (int i6 = 0; i6 < list3.size(); i6++) {
									paramXmlSerializer.attribute(null, "value"
											+ (i6 + 1), list3.get(i6));
								}

								// The states list must be non-null. Each state becomes a State
								// child inside the Param, after all Param attributes.
								List<String> list4 = parameters.get(i5)
										.getStates();
								for (int i6 = 0; i6 < list4.size(); i6++) {
									paramXmlSerializer.startTag(null, "State");
									paramXmlSerializer.attribute(null, "value",
											list4.get(i6));
									paramXmlSerializer.endTag(null, "State");
								}
								
								try
								{
								// Unlike writeScenes, the delay goes inside the Param, after its
								// State children. It is written only for logic "04" and a value
								// other than null or "0", and any failure is swallowed so the
								// Param still closes.
								if (eventlogics.get(i4).getName().equals("04")) {
									if ((parameters.get(i5).getValue()!= null)&& parameters.get(i5).getValue().equals("0")==false) {
										paramXmlSerializer.startTag(null, "delay");
										paramXmlSerializer.attribute(null, "value",parameters.get(i5).getValue());
										paramXmlSerializer.endTag(null, "delay");
									}

								}
								}
								catch(Exception e)
								{
									
								}
								paramXmlSerializer.endTag(null, "Param");
								i5++;
							}

						}

					}
				}

				paramXmlSerializer.endTag(null, "ControllingSensors");

				paramXmlSerializer.endTag(null, "Area");
			}

			paramXmlSerializer.endTag(null, "AreaList");
		} catch (IllegalArgumentException localIllegalArgumentException) {

			localIllegalArgumentException.printStackTrace();
		} catch (IllegalStateException localIllegalStateException) {

			localIllegalStateException.printStackTrace();
		} catch (IOException localIOException) {

			localIOException.printStackTrace();
		}
	}
}
