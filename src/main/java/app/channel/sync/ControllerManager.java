/*
 * Reconciles a list of NetworkConfig entries with the Controller rows kept in a SceneManager2
 * store created from the constructor's Context. syncControllers, updateControllers and
 * insertControllers turn entries into Controller rows, using each entry's IP address as the row
 * address, and then reset AppConfig.stringCache. saveControllers instead writes a time value into
 * that cache for each entry. syncControllers, insertControllers and saveControllers finish by
 * making the first stored row default when the current record has no address. markConflicts reads
 * the store only to find entries whose server name is already used by a stored row at another
 * address.
 */
package app.channel.sync;

import android.content.Context;
import android.util.Log;

import app.store.SceneManager2;

import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.tools.StringUtils;

import app.model.NetworkConfig;
import app.state.AppConfig;

import java.util.HashMap;
import java.util.List;

/**
 * @说明：主要用来操作网关的数据库
 */
public class ControllerManager {
	private Context context = null;
	/**
	 * Created once in the constructor, so every method reads and writes the same store instance.
	 */
	private SceneManager2 controllerDb = null;

	public ControllerManager(Context context2) {
		this.context = context2;
		controllerDb = new SceneManager2(context);
	}

	/**
	 * Merges the list with the given current controller. A null or empty list marks the controller
	 * default and appends it as a new row. Otherwise every entry is saved, and the controller is
	 * added only if its address was not among the entries.
	 */
	public void syncControllers(List<NetworkConfig> networkConfigList, com.belvira.icontrol.entities.Controller controller, List<com.belvira.icontrol.entities.Controller> controllers) {
		boolean isExist = false;
		try {
			if (networkConfigList == null || networkConfigList.size() <= 0) {
				controller.setDefault(true);
			} else {
				controller.setDefault(false);
				//同步网关IP地址以及设置密码
				if (controllers != null && controllers.size() > 0) {
					// Copies the fields of the first stored row whose address matches an entry
					// into that entry, so the save loop below carries them over.
					for (NetworkConfig networkConfig : networkConfigList) {
						for (com.belvira.icontrol.entities.Controller cell : controllers) {
							if (networkConfig != null && cell != null
									&& networkConfig.getIpAddress() != null
									&& networkConfig.getIpAddress().equalsIgnoreCase(cell.getAddress())) {
								// The pairing mirrors the save loop, which reads password back
								// into ipAddress, subnetMask into description, version into
								// firmwareVersion, token into settingPassword and gateway into
								// connectPassword, so a matched row keeps its stored values.
								networkConfig.setPassword(cell.getIpAddress());
								networkConfig.setSubnetMask(cell.getDescription());
								networkConfig.setVersion(cell.getFirmwareVersion());
								networkConfig.setToken(cell.getSettingPassword());
								networkConfig.setGateway(cell.getConnectPassword());
								break;
							}
						}
					}
				}
				//逐个保存网关, 与当前网关地址相同的沿用当前网关的设置
				for (NetworkConfig cell : networkConfigList) {
					try {
						if (cell != null && cell.getIpAddress() != null) {
							boolean isCurrent;
							// A null controller address throws here, and the inner catch skips
							// that entry without affecting the others.
							if (controller.getAddress().equals(cell.getIpAddress())) {
								isExist = true;
								isCurrent = true;
							} else {
								isCurrent = false;
							}
							com.belvira.icontrol.entities.Controller c = new com.belvira.icontrol.entities.Controller();
							// An empty gateway falls back to the fixed value; for the entry
							// matching the current controller this is overwritten again below.
							if (StringUtils.isEmpty(cell.getGateway()))
								c.setConnectPassword("172168");
							else
								c.setConnectPassword(cell.getGateway());
							
							// The entry's port becomes the controller id, which is why the
							// single-entry branch below can find this row with getSceneById.
							c.setControllerId(cell.getPort());
							if (!StringUtils.isEmpty(cell.getServerName()))
								c.setName(cell.getServerName().trim());
							else
								c.setName("未命名");
							if (!StringUtils.isEmpty(cell.getSubnetMask()))
								c.setDescription(cell.getSubnetMask());
							// The entry at the current controller's address takes its connection
							// data from the controller rather than from the entry.
							if (isCurrent) {
								c.setIpAddress(controller.getIpAddress());
								c.setFirmwareVersion(controller.getFirmwareVersion());
								c.setConnectPassword(controller.getConnectPassword());
								c.setSettingPassword(controller.getSettingPassword());
							} else {
								c.setIpAddress(cell.getPassword());
								if (!StringUtils.isEmpty(cell.getVersion()))
									c.setFirmwareVersion(cell.getVersion());
								if (!StringUtils.isEmpty(cell.getToken()))
									c.setSettingPassword(cell.getToken());
								else
									c.setSettingPassword("172168");
							}
							c.setPort(10010);
							c.setDefault(cell.isEnabled());
							c.setAddress(cell.getIpAddress());
							c.setUpdatetime(System.currentTimeMillis() + "");
							// Each entry is saved inside its own try, so one failing entry does
							// not stop the rest.
							controllerDb.saveScene(c);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//只有一个网关且不是当前网关时, 用当前网关的信息覆盖它并设为默认
				if (networkConfigList.size() == 1 && !isExist) {
					controller.setUpdatetime(System.currentTimeMillis() + "");
					// Setting isExist afterwards blocks the append below, so the controller
					// overwrites the lone entry's row instead of becoming a second row.
					com.belvira.icontrol.entities.Controller c = controllerDb.getSceneById(networkConfigList.get(0).getPort());
					c.setAddress(controller.getAddress());
					c.setIpAddress(controller.getIpAddress());
					c.setFirmwareVersion(controller.getFirmwareVersion());
					c.setConnectPassword(controller.getConnectPassword());
					c.setSettingPassword(controller.getSettingPassword());
					c.setDefault(true);
					controllerDb.updateSceneRow(c);
					isExist = true;
				}
			}
			// Reached when the list is empty or no entry matched. The controller is appended with
			// id = highest stored id + 1, for example 3 as the highest gives id 4.
			if (!isExist) {
				controller.setControllerId(controllerDb.getMaxId() + 1);
				controller.setUpdatetime(System.currentTimeMillis() + "");
				controllerDb.saveScene(controller);
			}
			// Replaced with an empty map after the store changes, discarding any per-address
			// values such as those saveControllers writes.
			AppConfig.stringCache = new HashMap<String, String>();
		} catch (Exception e) {
			Log.v("DB", "Add Controller 出错> " + e.getMessage());
		}

		// Runs even after a caught failure. When rows exist but the current record has no address,
		// the first row becomes default and takes the passed controller's firmware and passwords.
		if (controllerDb.getScenes().size() > 0 && controllerDb.getCurrentScene().getAddress() == null) {
			com.belvira.icontrol.entities.Controller c = controllerDb.getScenes().get(0);
			c.setDefault(true);
			c.setFirmwareVersion(controller.getFirmwareVersion());
			c.setConnectPassword(controller.getConnectPassword());
			c.setSettingPassword(controller.getSettingPassword());
			controllerDb.updateSceneRow(c);
		}
	}

	/**
	 * Makes the store follow the list. Stored rows whose address is absent are deleted, listed
	 * addresses already stored get their name and default flag refreshed, and new addresses are
	 * added with the entry's port as id. A null or empty list changes nothing but still resets the
	 * cache.
	 */
	public void updateControllers(List<NetworkConfig> networkConfigList) {
		try {
			if (networkConfigList != null && networkConfigList.size() > 0) {
				List<com.belvira.icontrol.entities.Controller> listControllers = controllerDb.getScenes();
				com.belvira.icontrol.entities.Controller currentController = controllerDb.getCurrentScene();

				boolean isDefault = false;

				//  删除不存在的控制器
				boolean hasDelete = false;
				// hasDelete starts true for each row and turns false on the first case-insensitive
				// address match; for example, stored addresses A and B with list [a] delete only
				// B.
				for (int i = 0; i < listControllers.size(); i++) {
					hasDelete = true;
					for (int j = 0; j < networkConfigList.size(); j++) {
						if (listControllers.get(i).getAddress().equalsIgnoreCase(networkConfigList.get(j).getIpAddress())) {
							hasDelete = false;
							break;
						}
					}

					if (hasDelete) {
						if (listControllers.get(i).isDefault())
							isDefault = true;
						controllerDb.deleteSceneById(listControllers.get(i).getControllerId());
					}
				}

				//  被删除的控制器都不是默认项时, 取消当前默认项的标示
				if (!isDefault) {
					// Fetched again after the deletions so it reflects the store as it now stands;
					// the loop below then sets default flags from each entry's isEnabled.
					com.belvira.icontrol.entities.Controller cc = controllerDb.getCurrentScene();
					cc.setDefault(false);
					controllerDb.updateSceneRow(cc);
				}

				//  根据Enebled 位设置网关状态 为 可用 还是 禁用
				for (NetworkConfig networkConfig : networkConfigList) {
					try {
						com.belvira.icontrol.entities.Controller c = controllerDb.getSceneByKey(networkConfig.getIpAddress());
						boolean isExist = false;
						// A null result and a row with id 0 both count as not stored.
						if (c != null && c.getControllerId() != 0) {
							isExist = true;//说明存在
						}
						if (!isExist) {
							com.belvira.icontrol.entities.Controller d = new com.belvira.icontrol.entities.Controller();
							d.setConnectPassword(networkConfig.getGateway());
							d.setControllerId(networkConfig.getPort());
							if (networkConfig.getServerName() != null) {
								d.setName(networkConfig.getServerName().trim());
							} else {
								d.setName("未命名");
							}
							d.setDescription(networkConfig.getSubnetMask());
							d.setIpAddress(networkConfig.getPassword());
							d.setSettingPassword("172168");
							d.setDefault(networkConfig.isEnabled());
							d.setAddress(networkConfig.getIpAddress());
							d.setUpdatetime(System.currentTimeMillis() + "");
							d.setPort(10010);
							d.setFirmwareVersion("V3.2.0.0");
							// With exactly one listed entry and a current record with a nonzero
							// id, the new row takes the current controller's address, connection
							// data and mode and becomes default.
							if (networkConfigList.size() == 1 && currentController.getControllerId() != 0) {
								d.setAddress(currentController.getAddress());
								d.setIpAddress(currentController.getIpAddress());
								d.setFirmwareVersion(currentController.getFirmwareVersion());
								d.setConnectPassword(currentController.getConnectPassword());
								d.setSettingPassword(currentController.getSettingPassword());
								d.setCtrlMode(currentController.getCtrlMode());
								d.setDefault(true);
							}
							controllerDb.saveScene(d);
						} else {
							// Existing rows get only their name and default flag updated; their
							// stored addresses and passwords are kept.
							c.setName(networkConfig.getServerName());
							c.setDefault(networkConfig.isEnabled());
							controllerDb.updateSceneRow(c);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			AppConfig.stringCache = new HashMap<String, String>();
		} catch (Exception e) {
			Log.v("DB", "Add Controller 出错> " + e.getMessage());
		}
	}

	/**
	 * Appends every entry as a new row without checking for an existing address. Each id is the
	 * stored maximum plus one at save time, so a maximum of 2 gives 3, 4 and 5 for three entries.
	 * The fixed setting password is replaced only for the entry matching address, and only when
	 * both address and settingPassword are non-empty.
	 */
	public void insertControllers(List<NetworkConfig> networkConfigList, String address, String settingPassword) {
		try {
			if (networkConfigList != null && networkConfigList.size() > 0) {
				for (NetworkConfig networkConfig : networkConfigList) {
					try {
						com.belvira.icontrol.entities.Controller d = new com.belvira.icontrol.entities.Controller();
						d.setConnectPassword(networkConfig.getGateway());
						d.setControllerId(controllerDb.getMaxId() + 1);
						d.setDefault(networkConfig.isEnabled());
						if (networkConfig.getServerName() != null) {
							d.setName(networkConfig.getServerName().trim());
						} else {
							d.setName("未命名");
						}
						d.setDescription(networkConfig.getSubnetMask());
						d.setIpAddress(networkConfig.getPassword());
						d.setPort(10010);
						d.setDefault(networkConfig.isEnabled());
						d.setAddress(networkConfig.getIpAddress());
						d.setUpdatetime(System.currentTimeMillis() + "");
						d.setSettingPassword("172168");
						if (!StringUtils.isEmpty(address) && !StringUtils.isEmpty(settingPassword)) {
							if (networkConfig.getIpAddress().equalsIgnoreCase(address)) {
								d.setSettingPassword(settingPassword);
							}
						}
						controllerDb.saveScene(d);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			AppConfig.stringCache = new HashMap<String, String>();
		} catch (Exception e) {
			Log.v("DB", "Add Controller 出错> " + e.getMessage());
		}

		// Same fallback as in syncControllers, but it copies no firmware or passwords.
		if (controllerDb.getScenes().size() > 0 && controllerDb.getCurrentScene().getAddress() == null) {
			com.belvira.icontrol.entities.Controller c = controllerDb.getScenes().get(0);
			c.setDefault(true);
			controllerDb.updateSceneRow(c);
		}
	}

	/**
	 * Renames stored rows matched by address and adds unmatched entries as non-default rows with
	 * id set to the stored maximum plus one. Unlike the other methods, it fills
	 * AppConfig.stringCache per address instead of resetting it.
	 */
	public void saveControllers(List<NetworkConfig> networkConfigList) {
		try {
			com.belvira.icontrol.entities.Controller controller = controllerDb.getCurrentScene();
			if (networkConfigList != null && networkConfigList.size() > 0) {
				for (NetworkConfig networkConfig : networkConfigList) {
					if (AppConfig.stringCache != null) {
						String value = CommonUtils.currentTimeHexWithoutSeconds();
						AppConfig.stringCache.put(networkConfig.getIpAddress(), value);
					}
					com.belvira.icontrol.entities.Controller c = controllerDb.getSceneByKey(networkConfig.getIpAddress());
					// An id of 0 means no row has this address. The lookup result is used without
					// a null check, so a null would reach the outer catch and skip the remaining
					// entries.
					if (c.getControllerId() != 0) {
						c.setName(networkConfig.getServerName());
						if (networkConfig.getServerName() != null) {
							c.setName(networkConfig.getServerName().trim());
						} else {
							c.setName("未命名");
						}
						controllerDb.updateSceneRow(c);
					} else {
						com.belvira.icontrol.entities.Controller d = new com.belvira.icontrol.entities.Controller();
						// 优先沿用当前网关的连接密码
						d.setConnectPassword(StringUtils.isEmpty(controller.getConnectPassword()) ? networkConfig.getGateway() : controller.getConnectPassword());
						d.setSettingPassword("172168");
						d.setControllerId(controllerDb.getMaxId() + 1);
						d.setDefault(false);
						if (networkConfig.getServerName() != null) {
							d.setName(networkConfig.getServerName().trim());
						} else {
							d.setName("未命名");
						}
						d.setDescription(networkConfig.getSubnetMask());
						d.setIpAddress(networkConfig.getPassword());
						d.setPort(10010);
						d.setAddress(networkConfig.getIpAddress());
						d.setUpdatetime(System.currentTimeMillis() + "");
						controllerDb.saveScene(d);
					}
				}
			}
		} catch (Exception e) {
			Log.v("uuid", "Add Controller 出错> " + e.getMessage());
		}

		// Ensures some row is default when the current record has no address, even if the loop
		// above failed.
		if (controllerDb.getScenes().size() > 0 && controllerDb.getCurrentScene().getAddress() == null) {
			com.belvira.icontrol.entities.Controller c = controllerDb.getScenes().get(0);
			c.setDefault(true);
			controllerDb.updateSceneRow(c);//将默认选中第一个
		}
	}

	/**
	 * Returns 2 and sets timeout 2 on an entry whose server name is already used by a stored row
	 * at a different address, and returns 0 otherwise. The entry matching the controller's address
	 * only ends its inner scan, so the outer loop continues, while a conflict on any other entry
	 * stops the whole scan.
	 */
	public int markConflicts(List<NetworkConfig> networkConfigList, com.belvira.icontrol.entities.Controller controller) {
		int returnValue = 0;
		for (int i = 0; i < networkConfigList.size(); i++) {
			if (controller.getAddress().equalsIgnoreCase(networkConfigList.get(i).getIpAddress())) {
				String serverName = networkConfigList.get(i).getServerName();
				List<com.belvira.icontrol.entities.Controller> mlist = controllerDb.getScenes();
				for (int j = 0; j < mlist.size(); j++) {
					if (serverName.equalsIgnoreCase(mlist.get(j).getName()) && !controller.getAddress().equalsIgnoreCase(mlist.get(j).getAddress())) {
						networkConfigList.get(i).setTimeout(2);
						returnValue = 2;
						break;
					}
				}
			} else {
				String serverName = networkConfigList.get(i).getServerName();
				com.belvira.icontrol.entities.Controller c = controllerDb.getSceneByName(serverName);
				// A conflict needs a row with that name and a nonzero id whose address is null or
				// differs from the entry's; for example, name "Hall" stored at address A while the
				// entry has address B.
				if (c.getControllerId() != 0 && !(c.getAddress() != null && c.getAddress().equalsIgnoreCase(networkConfigList.get(i).getIpAddress()))) {
					networkConfigList.get(i).setTimeout(2);
					returnValue = 2;
					break;
				}
			}
		}
		return returnValue;
	}
}
