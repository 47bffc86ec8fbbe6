/*
 * Plain tree node filled by XmlTreeParser: tag, attribute map and parser depth, which is -1 until
 * set. parent is null for top-level nodes, and the parser replaces children.
 */
package com.belvira.icontrol.utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XML 解析后的树节点:
 * - 记录标签名、属性、子节点、父节点与深度。
 * - 深度字段用于解析时判断嵌套层级（见 XmlTreeParser）。
 */
public class XmlNode {

	public int depth = -1;
	public String tag;
	public Map<String, String> attributes = new HashMap<String, String>();
	public List<XmlNode> children = new ArrayList<XmlNode>();
	public XmlNode parent = null;

}
