/*
 * Turns parsed DeviceInfo records into stored Sensor entities and checks incoming devices against
 * sensors already stored. The two import methods differ only in how a device's controller id is
 * chosen; both read the label as the sensor id and the unit as a hexadecimal type, and save
 * through sensorStore. The two check methods write a level onto each device and return a summary
 * code. remapDeviceIds rewrites a ProjectInfo in place, shifting device labels and every reference
 * to them by the highest stored sensor id and dropping the devices it records as hidden.
 */
package app.channel.sync;

import android.content.Context;
import android.util.Log;

import app.model.AreaDetail;
import app.model.DeviceInfo;
import app.model.NetworkConfig;
import app.model.PanelDef;
import app.model.ProjectInfo;
import app.model.SceneGroup;
import app.model.Sensor2;
import app.model.ZoneInfo;
import app.store.SceneManager2;
import app.store.SensorManager;

import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorImporter {
	private Context context = null;
	private SensorManager sensorStore = null;
	private SceneManager2 controllerStore;

	public SensorImporter(Context context) {
		this.context = context;
		sensorStore = new SensorManager(this.context);
		controllerStore = new SceneManager2(context);
	}

	/**
	 * The controller id is the device's count when mode is 0 or when that count equals one of the
	 * given controllers' ids; otherwise it is controllerId. For mode 1, count 5, controllers 3 and
	 * 4 and controllerId 9, the sensor gets 9. One try wraps the loop, so a failure stops the
	 * remaining devices while earlier ones stay saved.
	 */
	public void importSensors(List<DeviceInfo> devs, List<Controller> controllers,
			int controllerId, int mode) {
		try {
			for (int i = 0; i < devs.size(); i++) {
				Sensor device = new Sensor();
				device.setSensorId(Integer.parseInt(devs.get(i).getLabel()));
				boolean isme = false;
				for (Controller controller : controllers) {
					if (devs.get(i).getCount() == controller.getControllerId()) {
						isme = true;
						break;
					}
				}

				if (mode == 0) {
					device.setControllerId(devs.get(i).getCount());
				} else if (isme) {
					device.setControllerId(devs.get(i).getCount());
				} else {
					device.setControllerId(controllerId);
				}

				if (devs.get(i).getTitle() != null) {
					device.setName(devs.get(i).getTitle().trim());
				} else {
					device.setName("未命名");
				}

				device.setDescription(devs.get(i).getCode());
				// The unit is hexadecimal, so "601" gives type 1537, which takes its description
				// from the key when one is set.
				device.setType(Integer.valueOf(devs.get(i).getUnit(), 16));
				if (device.getType() == 1537) {
					if (!StringUtils.isEmpty(devs.get(i).getKey())) {
						device.setDescription(""+ devs.get(i).getKey());
					}
				}
				device.setAddress(devs.get(i).getState());
				device.setModle(devs.get(i).getStartIndex());
				device.setModle1(devs.get(i).getEndIndex());
				device.setParam1(devs.get(i).getIcon());
				device.setParam2(devs.get(i).getGroup());
				sensorStore.save(device);
			}

		} catch (Exception e) {
			Log.v("DB",
					"写入Sensor出错 > " + e.getMessage()
							);
		}
	}

	/**
	 * Only the six listed types are checked, by name: a match sets level 2, no match sets level 0,
	 * and other devices keep their level. Returns 2 if any device matched, else 0.
	 */
	public int checkSensorsExist(List<DeviceInfo> devs) {
		int result = 0;
		for (int i = 0; i < devs.size(); i++) {
			int devType = Integer.valueOf(devs.get(i).getUnit(), 16);
			if (devType == 769
					|| devType == 770
					|| devType == 773
					|| devType == 785
					|| devType == 786
					|| devType == 789) {
				if (sensorStore.existsName(devs.get(i).getTitle())) {
					devs.get(i).setLevel(2);
					result = 2;
				} else
					devs.get(i).setLevel(0);
			}
		}

		return result;
	}

	public void importSensorsByController(List<DeviceInfo> devs,
			List<NetworkConfig> configs) {
		try {
			for (int i = 0; i < devs.size(); i++) {
				Sensor device = new Sensor();
				device.setSensorId(Integer.parseInt(devs.get(i).getLabel()));
				int controllerId = 0;
				// 只取第一个端口匹配的配置
				for (NetworkConfig config : configs) {
					if (devs.get(i).getCount() != config.getPort())
						continue;
					Controller controller = controllerStore.getSceneByKey(config.getIpAddress());
					if (controller != null
							&& controller.getControllerId() != 0) {
						controllerId = controller.getControllerId();
					}
					break;
				}
				// Without a matching config, or with an unknown or zero controller, the current
				// scene's controller id is used.
				if (controllerId == 0)
					controllerId = controllerStore.getCurrentScene()
							.getControllerId();
				device.setControllerId(controllerId);
				if (devs.get(i).getTitle() != null) {
					device.setName(devs.get(i).getTitle().trim());
				} else {
					device.setName("未命名");
				}

				device.setDescription(devs.get(i).getCode());
				device.setType(Integer.valueOf(devs.get(i).getUnit(), 16));
				if (device.getType() == 1537) {
					if (!StringUtils.isEmpty(devs.get(i).getKey())) {
						device.setDescription(""+ devs.get(i).getKey());
					}
				}
				device.setAddress(devs.get(i).getState());
				device.setModle(devs.get(i).getStartIndex());
				device.setModle1(devs.get(i).getEndIndex());
				device.setParam1(devs.get(i).getIcon());
				device.setParam2(devs.get(i).getGroup());
				sensorStore.save(device);
			}

		} catch (Exception e) {
			Log.v("DB",
					"写入Sensor出错 > " + e.getMessage());
		}

	}

	/**
	 * Covers every type that checkSensorsExist skips. A stored sensor at the device's address
	 * gives level 1, copies its controller id into mode and sets the result to 1; otherwise a
	 * stored name gives level 2 and a result of 2 only while the result is still 0. So one name
	 * match and one address match return 1 in either order.
	 */
	public int verifySensors(List<DeviceInfo> devs) {
		int result = 0;
		for (int i = 0; i < devs.size(); i++) {
			int devType = Integer.valueOf(devs.get(i).getUnit(), 16);
			if (devType == 769
					|| devType == 770
					|| devType == 773
					|| devType == 785
					|| devType == 786
					|| devType == 789) {
				continue;
			} else {
				Sensor d = sensorStore.getByAddress(devs.get(i).getState());
				if (d != null && d.getSensorId() != 0) {
					devs.get(i).setLevel(1);
					devs.get(i).mode = d.getControllerId();
					result = 1;
				} else {
					if (sensorStore.existsName(devs.get(i).getTitle())) {
						devs.get(i).setLevel(2);
						if (result == 0)
							result = 2;
					} else
						devs.get(i).setLevel(0);
				}
			}
		}
		return result;
	}

	// 将数据导入时，将设备的ID按照设置进行偏移
	public void remapDeviceIds(ProjectInfo info) {
		// The highest stored sensor id is read once and added to every kept label and reference,
		// so with a maximum of 40, label "3" becomes "43".
		int offset = sensorStore.getMaxId();

		List<Controller> controllers = controllerStore.getScenes();
		Map<Integer, Integer> pp = new HashMap<Integer, Integer>();
		// 被隐藏的设备标签
		Map<String, Integer> hidden_labels = new HashMap<String, Integer>();
		// Maps each config port to the id of the stored controller whose address equals that
		// config's IP address, ignoring case; for each controller only the first matching config
		// counts.
		for (int i = 0; i < controllers.size(); i++) {
			for (int j = 0; j < info.getSystemConfigs().size(); j++)
				if (controllers.get(i).getAddress()
						.equalsIgnoreCase(info.getSystemConfigs().get(j).getIpAddress())) {
					pp.put(info.getSystemConfigs().get(j).getPort(),
							controllers.get(i).getControllerId());
					break;
				}
		}
		List<DeviceInfo> dd1 = new ArrayList<DeviceInfo>();
		for (int i = 0; i < info.getPanels().size(); i++) {
			DeviceInfo d = info.getPanels().get(i);
			boolean removethis = false;
			// Devices with mode 0 are kept. Otherwise a visible device is dropped with its label
			// and count recorded as hidden, and a non-visible one is kept after any stored sensor
			// at its address is deleted.
			if (d.mode == 0) {
				removethis = false;
			} else {
				if (d.visible) {
					removethis = true;
					hidden_labels.put(d.getLabel(), d.getCount());
				} else {
					removethis = false;
					sensorStore.deleteByAddress(d.getState());
				}
			}
			if (!removethis) {
				// A label that fails to parse stays as it is and its count is not remapped, but
				// the device is still kept.
				try {
					d.setLabel("" + (offset + Integer.parseInt(d.getLabel())));
					if (pp.containsKey(d.getCount()))
						d.setCount(pp.get(d.getCount()));
				} catch (Exception e) {
				}
				dd1.add(d);
			}
		}
		info.setPanels(dd1);

		for (int i = 0; i < info.getSceneGroups().size(); i++) {
			SceneGroup group = info.getSceneGroups().get(i);
			for (int j = 0; j < group.getEntries().size(); j++) {
				Sensor2 item = group.getEntries().get(j);
				// Hidden labels were recorded before shifting, so references are matched against
				// their unshifted text. Removing an entry moves the rest left, and j-- keeps the
				// next entry from being skipped.
				if (!hidden_labels.containsKey(item.getRefId())) {
					item.setRefId("" + (offset + Integer.parseInt(item.getRefId())));
				} else {
					group.getEntries().remove(j);
					j--;
				}
			}
		}

		// Zones' sensors and zone infos' entries follow the same keep-and-shift or remove rule.
		for (int i = 0; i < info.getZones().size(); i++) {
			AreaDetail group = info.getZones().get(i);
			for (int j = 0; j < group.getSensors().size(); j++) {
				Sensor2 item = group.getSensors().get(j);
				if (!hidden_labels.containsKey(item.getRefId())) {
					item.setRefId("" + (offset + Integer.parseInt(item.getRefId())));
				} else {
					group.getSensors().remove(j);
					j--;
				}
			}
		}

		for (int i = 0; i < info.getZoneInfos().size(); i++) {
			ZoneInfo group = info.getZoneInfos().get(i);
			for (int j = 0; j < group.getEntries().size(); j++) {
				Sensor2 item = group.getEntries().get(j);
				if (!hidden_labels.containsKey(item.getRefId())) {
					item.setRefId("" + (offset + Integer.parseInt(item.getRefId())));
				} else {
					group.getEntries().remove(j);
					j--;
				}
			}
		}

		// Panel definitions use the name as the label and follow the same rule, with i-- after
		// each removal.
		for (int i = 0; i < info.getPanelDefs().size(); i++) {
			PanelDef group = info.getPanelDefs().get(i);
			if (!hidden_labels.containsKey(group.getName())) {
				group.setName("" + (offset + Integer.parseInt(group.getName())));
			} else {
				info.getPanelDefs().remove(i);
				i--;
			}
		}

	}
}
