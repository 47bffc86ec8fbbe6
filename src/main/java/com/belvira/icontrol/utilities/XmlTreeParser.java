/*
 * Builds an XmlNode tree from a pull parser by recursing on depth. Each parseChildren call
 * collects start tags at its own depth as siblings, recurses when a deeper tag appears, and
 * returns on an end tag shallower than its depth. All levels share one parser cursor, so a
 * returning child call leaves it on the parent's end tag, which the caller then steps past.
 */
package com.belvira.icontrol.utilities;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML 树形解析器：将 Android XmlPullParser 事件流解析为自定义 XmlNode 树。
 * - 起始事件（START_TAG）构造节点，记录标签、深度与属性。
 * - 结束事件（END_TAG）返回上一层，继续处理兄弟节点。
 */
public class XmlTreeParser {

	/**
	 * 创建一个新的节点并填充标签与深度。
	 */
	private XmlNode createNode(XmlPullParser parser) {
		XmlNode node = new XmlNode();
		node.tag = parser.getName();
		node.depth = parser.getDepth();
		return node;
	}

	/**
	 * 解析 XML 输入流，返回根节点（如果存在）。
	 * 输入流的编码由 encoding 参数决定。
	 */
	public XmlNode parse(InputStream inputStream, String encoding)
			throws UnsupportedEncodingException, XmlPullParserException {

		XmlPullParser parser = Xml.newPullParser();
		// InputStreamReader throws UnsupportedEncodingException for an unknown encoding name.
		parser.setInput(new InputStreamReader(inputStream, encoding));
		// 从根节点开始解析，深度从 1 开始（与解析器一致）
		List<XmlNode> roots = parseChildren(1, null, parser);
		// Null when no top-level tag was read, for example on empty input or an early parse error.
		if (roots == null || roots.size() == 0) {
			return null;
		}

		// 只返回第一个根节点
		return roots.get(0);
	}

	/**
	 * 递归解析子节点。
	 * @param depth  当前层深度（从 1 开始）
	 * @param parent 父节点（根为 null）
	 * @param parser 当前解析器
	 * @return 当前层的兄弟节点列表
	 */
	public List<XmlNode> parseChildren(int depth, XmlNode parent,
			XmlPullParser parser) {
		Log.v("xmlDepth",
				String.format("begin %s depth %d", parent == null ? "null"
						: parent.tag, depth));
		List<XmlNode> children = new ArrayList<XmlNode>();
		XmlNode temp = null;
		try {

			int state = parser.getEventType();
			// 不是文档结尾，就一直读取
			for (; state != XmlPullParser.END_DOCUMENT; state = parser
					.getEventType()) {

				// 开始元素
				if (state == XmlPullParser.START_TAG) {
					Log.v("xmlService", parser.getName());
					// 如果本层的深度就是当前的深度，构造当前节点并添加到本层列表
					if (depth == parser.getDepth()) {
						temp = createNode(parser);
						// 将元素属性直接添加到树元素上，简化操作
						temp.attributes = readAttributes(parser);
						// 设置父节点
						temp.parent = parent;
						children.add(temp);
					}

					// 如果下一层深度大于当前层，递归调用 parseChildren
					if (depth < parser.getDepth()) {
						List<XmlNode> xmlNodes = parseChildren(
								parser.getDepth(), temp, parser);
						if (temp != null) {
							// temp is null when a deeper tag comes before any tag at this depth;
							// those nodes are then dropped.
							temp.children = xmlNodes;
						}
					}
				}

				// 结束元素
				if (state == XmlPullParser.END_TAG) {
					Log.v("xmlService", "/" + parser.getName());
					// 如果结束标签深度小于当前层，就停止递归，返回上一层
					if (depth > parser.getDepth()) {
						break;
					}
				}

				// 继续获取下一个标记
				parser.next();
			}

		} catch (XmlPullParserException e) {
			// Errors are only printed, and the siblings read so far are returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.v("xmlDepth",
				String.format("end %s depth %d", parent == null ? "null"
						: parent.tag, depth));
		return children;
	}

	/**
	 * 读取当前开始标签的属性集合。
	 */
	private HashMap<String, String> readAttributes(XmlPullParser parser) {
		HashMap<String, String> map = new HashMap<String, String>();

		for (int i = 0; i < parser.getAttributeCount(); i++) {
			// A repeated attribute name keeps the last value.
			map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		return map;
	}

}
