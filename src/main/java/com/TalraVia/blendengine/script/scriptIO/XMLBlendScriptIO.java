/*
 * Converts blend scripts between XML documents and in-memory operation lists, and reads the header
 * and folder metadata that describe them. On read, readScript takes a header from readHeader. The
 * readOpList overloads then parse the document and hand each element child of the first BlendOps
 * element to the factory registered in OpInfoFactoryMap under its lowercased name; each factory
 * appends OpInfo objects to one shared Vector and may register an interaction in both the shared
 * lookup map and list. Include and paint-include elements pull in further documents, parsed once
 * per URL into the static IncludeCache until clearIncludeCache empties it. On write, writeScript
 * and the writeOpList overloads build a fresh DOM document with version elements and one BlendOps
 * element, can move paint data into a second include document, and serialize both through the
 * encoder's wrapped streams.
 */
package com.TalraVia.blendengine.script.scriptIO;

import com.TalraVia.blendengine.BlendEngine;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaPnt;
import com.TalraVia.blendengine.operation.OpInfoFixCnvs;
import com.TalraVia.blendengine.operation.OpInfoPopColSrc;
import com.TalraVia.blendengine.operation.OpInfoPshColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcPure;
import com.TalraVia.blendengine.script.BlendScript;
import com.TalraVia.blendengine.script.BlendScriptFixInteraction;
import com.TalraVia.blendengine.script.BlendScriptFloodFillInteraction;
import com.TalraVia.blendengine.script.BlendScriptFolderInfo;
import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.blendengine.script.BlendScriptInteraction;
import com.TalraVia.blendengine.script.BlendScriptPaintInteraction;
import com.TalraVia.blendengine.script.BlendScripts;
import com.TalraVia.blendengine.tool.Brush;
import com.mivavik.awt.geom.AffineTransformElement;
import com.mivavik.awt.geom.AffineTransformElementTranslate;
import com.mivavik.net.util.URLs;
import com.mivavik.xml.io.XMLIODecoder;
import com.mivavik.xml.io.XMLIOEncoder;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLBlendScriptIO
{

	// blend script reading/writing constants
	protected static final int DEFAULT_TIP_PANEL_WIDTH = 150;
	/**
	 * Name of the per-folder metadata file that readFolderInfo looks for; the next constant names
	 * the element inside it whose text decides folder visibility.
	 */
	static final String FOLDERINFO = "Info.fldr";
	static final String VISIBLE = "Visible";

	/**
	 * Header elements written first by writeOpList and parsed as doubles by readHeader; both must
	 * be present for readHeader to build a header from the file rather than its fallback.
	 */
	static final String BLENDENGINEVER = "BlendEngineVer";
	static final String SOURCELIBRARYVER = "SourceLibraryVer";
	/**
	 * Op element names: writing emits them with exactly this spelling, while reading registers
	 * them lowercased in OpInfoFactoryMap and lowercases each element's local name, so element
	 * names match regardless of case.
	 */
	static final String SETCOLSRCLIB = "SetColSourceLib";
	static final String SETCOLSRCPURE = "SetColSourcePure";
	static final String SETCOLSRCMOD = "SetColSourceModifiers";
	static final String PSHCOLSRC = "PushColSource";
	static final String POPCOLSRC = "PopColSource";
	static final String SETCOLSRCAFNTRNS = "SetColSourceOffset";
	static final String SETCOLSRCTILE = "SetColSourceTile";
	static final String SETSTNCLSRCLIB = "SetStnclSourceLib";
	static final String SETSTNCLSRCPURE = "SetStnclSourcePure";
	static final String SETSTNCLSRCMOD = "SetStnclSourceModifiers";
	static final String PSHSTNCLSRC = "PushStnclSource";
	static final String POPSTNCLSRC = "PopStnclSource";
	static final String MSKSRCPSH = "MskSourcePush";
	static final String MSKSRCPOP = "MskSourcePop";

	static final String SETBLND = "SetBlend";

	/**
	 * Selection-area op names; Invert is also the name of a transform flag inside a modifiers op,
	 * but that child is resolved through the modifier factories' own TrnsMap, never through
	 * OpInfoFactoryMap.
	 */
	static final String CLRBLNDMSK = "Clear";
	static final String FLLBLNDMSK = "Fill";
	static final String INVRTBLNDMSK = "Invert";
	static final String FLDFLLBLNDMSK = "FloodFillArea";
	static final String PNTBLNDMSK = "PaintArea";
	/**
	 * Children read by the paint factory: Base and each point are comma-separated integer pairs, a
	 * Mode of Add in any case becomes 0 and any other text 1, and a Type of Standard in any case
	 * becomes 0 and any other text 1.
	 */
	static final String PNTBLNDMSKBASE = "Base";
	static final String PNTBLNDMSKBRUSH = "Brush";
	static final String PNTBLNDMSKMODE = "Mode";
	static final String PNTBLNDMSKPOINTS = "Points";
	static final String PNTBLNDMSKTYPE = "Type";
	static final String PNTBLNDMSKMODEADD = "Add";
	static final String PNTBLNDMSKMODESUB = "Sub";
	static final String PNTBLNDMSKTYPESTND = "Standard";
	static final String PNTBLNDMSKTYPESTTR = "Stutter";
	/**
	 * Paint include markers: an op holding PaintInclude takes its paint data from the Script
	 * resource, picking the PaintScript element when PaintIncludeIndex is absent, otherwise the
	 * PaintScriptEntry at that position inside PaintScriptEntries.
	 */
	static final String PNTBLNDMSKINCLUDE = "PaintInclude";
	static final String PNTBLNDMSKINCLUDEINDEX = "PaintIncludeIndex";
	static final String PNTBLNDMSKINCLUDESCRIPT = "PaintScript";
	static final String PNTBLNDMSKINCLUDESCRIPTENTRY = "PaintScriptEntry";
	static final String PNTBLNDMSKINCLUDESCRIPTENTRIES = "PaintScriptEntries";
	static final String FIXCNVS = "Fix";
	/**
	 * Include element name; its Script child holds a path, with backslashes or slashes, resolved
	 * against the include root.
	 */
	static final String INCLUDE = "Include";
	static final String INCLUDESCRIPT = "Script";
	/**
	 * Header text elements; readHeader takes the first occurrence anywhere in the document, and
	 * FurtherInfoWidth falls back to DEFAULT_TIP_PANEL_WIDTH when absent.
	 */
	static final String DESCRIPTION = "Description";
	static final String FURTHERINFO = "FurtherInfo";
	static final String FURTHERINFO_WIDTH = "FurtherInfoWidth";
	/**
	 * Its text must be an exact key of BlendScripts.ScriptInteractionStyleMap to have any effect
	 * on the header's interaction style.
	 */
	static final String INTERACTION_STYLE = "InteractionStyle";
	/**
	 * Interaction markers looked up among an op element's descendants; their presence decides
	 * whether the matching read*Interaction helper builds an interaction at all.
	 */
	static final String FIXINTERACTION = "FixInteraction";
	static final String PAINTINTERACTION = "PaintInteraction";
	static final String FLOODFILLINTERACTION = "FloodFillInteraction";

	/**
	 * Turns one op element into OpInfo entries. Implementations append to newList, and when they
	 * build an interaction they put it in newInteractionMap keyed by the new op and also append it
	 * to newInteractionList; the boolean reports whether the element was accepted, though readOp
	 * and readOpList discard it.
	 */
	protected interface OpInfoFactory
	{
		/**
		 * newRoot is the base URL for resolving include paths, and factories that need an include
		 * return false when it is null; newInteractionStyle is compared against the minimal layout
		 * style to decide whether interactions are read.
		 */
		public boolean createOpInfo(
			Element newOpElement,
			URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder);
	}


	/**
	 * Shared readers for the interaction blocks embedded in flood-fill, paint and fix op elements;
	 * subclasses call them after appending their op, so the index they pass is that op's position
	 * in the list.
	 */
	protected static class OpInfoFactoryBase
	{
		/**
		 * Counts how many consecutive FloodFillArea elements start at newOpNode; it is given the
		 * op element itself, so the count includes that op. For siblings FloodFillArea,
		 * FloodFillArea, Fix it returns 2; when the sibling chain runs out before any other
		 * element appears, as with two FloodFillArea elements ending the list, it returns -1
		 * instead of the count. newRoot and newDecoder are not used.
		 */
		public int readExtraFloodFillInteractionOps(
			org.w3c.dom.Node newOpNode,
			URL newRoot,
			XMLIODecoder newDecoder)
		{
			int FldFllCount = 0;

			do
			{
				// Non-element nodes such as indentation whitespace or comments neither count nor
				// end the run.
				if (newOpNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
				{
					if (newOpNode.getLocalName().equalsIgnoreCase(FLDFLLBLNDMSK))
					{
						FldFllCount++;
					}
					else
					{
						// FloodFill Interaction Ops had to be sequential from the
						//   start of the list, and start with the FloodFill Interaction
						return FldFllCount;
					}
				}
			} while ((newOpNode = newOpNode.getNextSibling()) != null);

			return -1;
		}

		/**
		 * Builds a flood-fill interaction when the op element contains a FloodFillInteraction
		 * descendant, returning null otherwise. Message and MessageWidth are searched across the
		 * whole op element, not only inside the interaction block, so the first such elements
		 * anywhere under the op are used.
		 */
		public BlendScriptInteraction readFloodFillInteraction(
			org.w3c.dom.Element newOpElement,
			URL newRoot,
			XMLIODecoder newDecoder,
			int newOpIdx)
		{
			org.w3c.dom.Node OpInteraction =
				newOpElement.getElementsByTagName(FLOODFILLINTERACTION).item(0);

			if (OpInteraction != null)
			{
				int newMessageWidth = DEFAULT_TIP_PANEL_WIDTH;
				org.w3c.dom.Node StartupTipWidthNode =
					newOpElement.getElementsByTagName("MessageWidth").item(0);
				String MessageWidth;

				// MessageWidth is optional and defaults to DEFAULT_TIP_PANEL_WIDTH (150); a
				// present element needs a text child holding a decimal integer, otherwise the read
				// throws.
				if ((StartupTipWidthNode != null)
						&& (MessageWidth = StartupTipWidthNode.getFirstChild().getNodeValue()) != null)
					newMessageWidth = Integer.parseInt(MessageWidth);

				// Message is required once the interaction marker exists: a missing or empty
				// Message element throws, and the exception ends the loop in readOpList after the
				// op itself was already added.
				String newMessage =
					newOpElement.getElementsByTagName("Message").item(0).getFirstChild().getNodeValue();

				// newOpIdx is the list position of the op just added, and the last argument is the
				// run length from readExtraFloodFillInteractionOps, which may be -1.
				return new BlendScriptFloodFillInteraction(
					newMessage,
					newMessageWidth,
					newOpIdx,
					readExtraFloodFillInteractionOps(newOpElement, newRoot, newDecoder));
			}

			return null;
		}

		/**
		 * Same counting rule as the flood-fill variant, for consecutive PaintArea elements:
		 * PaintArea, PaintArea, SetBlend gives 2, and a run that reaches the last sibling gives
		 * -1.
		 */
		public int readExtraPaintInteractionOps(org.w3c.dom.Node newOpNode, URL newRoot, XMLIODecoder newDecoder)
		{
			int PntCounter = 0;

			do
			{
				if (newOpNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
				{
					if (newOpNode.getLocalName().equalsIgnoreCase(PNTBLNDMSK))
						PntCounter++;
					else
					{
						// Paint Interaction Ops had to be sequential from the
						//   start of the list, and start with the Paint Interaction
						return PntCounter;
					}
				}
			} while ((newOpNode = newOpNode.getNextSibling()) != null);

			return -1;
		}

		/**
		 * Paint counterpart of readFloodFillInteraction, keyed on a PaintInteraction descendant;
		 * the paint factory passes the op element from the main script, so interaction data is
		 * read there even when the paint geometry comes from an include.
		 */
		public BlendScriptInteraction readPaintInteraction(
			org.w3c.dom.Element newOpElement,
			URL newRoot,
			XMLIODecoder newDecoder,
			int newOpIdx)
		{
			org.w3c.dom.Node OpInteraction =
				newOpElement.getElementsByTagName(PAINTINTERACTION).item(0);

			if (OpInteraction != null)
			{
				int newMessageWidth = DEFAULT_TIP_PANEL_WIDTH;
				org.w3c.dom.Node StartupTipWidthNode =
					newOpElement.getElementsByTagName("MessageWidth").item(0);
				String MessageWidth;

				if ((StartupTipWidthNode != null)
						&& (MessageWidth = StartupTipWidthNode.getFirstChild().getNodeValue()) != null)
					newMessageWidth = Integer.parseInt(MessageWidth);

				String newMessage =
					newOpElement.getElementsByTagName("Message").item(0).getFirstChild().getNodeValue();

				return new BlendScriptPaintInteraction(
					newMessage,
					newMessageWidth,
					newOpIdx,
					readExtraPaintInteractionOps(newOpElement, newRoot, newDecoder));
			}

			return null;
		}

		/**
		 * Fix interactions take no extra-op count: the constructor gets 0, and no root or decoder
		 * is needed because no siblings are scanned.
		 */
		public BlendScriptInteraction readFixInteraction(org.w3c.dom.Element newOpElement, int newOpIdx)
		{
			org.w3c.dom.Node OpInteraction =
				newOpElement.getElementsByTagName(FIXINTERACTION).item(0);

			if (OpInteraction != null)
			{
				int newMessageWidth = DEFAULT_TIP_PANEL_WIDTH;
				org.w3c.dom.Node StartupTipWidthNode =
					newOpElement.getElementsByTagName("MessageWidth").item(0);
				String MessageWidth;

				if ((StartupTipWidthNode != null)
						&& (MessageWidth = StartupTipWidthNode.getFirstChild().getNodeValue()) != null)
					newMessageWidth = Integer.parseInt(MessageWidth);

				String newMessage =
					newOpElement.getElementsByTagName("Message").item(0).getFirstChild().getNodeValue();

				return new BlendScriptFixInteraction(newMessage, newMessageWidth, newOpIdx, 0);
			}

			return null;
		}
	}

	/**
	 * Handles SetColSourceLib: the SrcID text is passed with the fixed string Default to build the
	 * op; without SrcID nothing is added and false is returned.
	 */
	protected static class SetColSrcLibInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			org.w3c.dom.Node SrcID =
				newOpElement.getElementsByTagName("SrcID").item(0);

			if (SrcID != null)
			{
				String SrcIDVal = SrcID.getFirstChild().getNodeValue();
				com.TalraVia.blendengine.operation.OpInfo newOp =
					new OpInfoSetColSrcLib("Default", SrcIDVal);

				newList.add(newOp);

				return true;
			}

			return false;
		}

	}


	/**
	 * Handles SetColSourcePure: Red, Green and Blue must all be present, or the element is
	 * rejected without adding an op.
	 */
	protected static class SetColSrcPureInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			org.w3c.dom.Node Red =
				newOpElement.getElementsByTagName("Red").item(0);
			org.w3c.dom.Node Green =
				newOpElement.getElementsByTagName("Green").item(0);
			org.w3c.dom.Node Blue =
				newOpElement.getElementsByTagName("Blue").item(0);

			if (Red != null && Green != null && Blue != null)
			{
				// Each channel is parsed as a decimal integer; java.awt.Color rejects values
				// outside 0 to 255 with an IllegalArgumentException, which ends reading in
				// readOpList.
				int RedVal = Integer.parseInt(Red.getFirstChild().getNodeValue());
				int GreenVal = Integer.parseInt(Green.getFirstChild().getNodeValue());
				int BlueVal = Integer.parseInt(Blue.getFirstChild().getNodeValue());

				com.TalraVia.blendengine.operation.OpInfo newOp =
					new OpInfoSetColSrcPure(new java.awt.Color(RedVal, GreenVal, BlueVal));

				newList.add(newOp);

				return true;
			}

			return false;
		}

	}


	/**
	 * Handles SetColSourceModifiers: Hue, Saturation, Brightness, Contrast and a Transform element
	 * are all required, otherwise nothing is added.
	 */
	protected static class SetColSrcModInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		/**
		 * Maps lowercased transform child names to BlendEngine flag values; lookups lowercase the
		 * child's local name, so FlipX, flipx and FLIPX all match. Filled once by the static block
		 * below and shared by every instance.
		 */
		protected static HashMap<String, Integer> TrnsMap = new HashMap<String, Integer>();

		static
		{
			SetColSrcModInfoFactory.TrnsMap.put("FlipX".toLowerCase(),
				Integer.valueOf(BlendEngine.SRC_TRNS_FLPX));
			SetColSrcModInfoFactory.TrnsMap.put("FlipY".toLowerCase(),
				Integer.valueOf(BlendEngine.SRC_TRNS_FLPY));
			SetColSrcModInfoFactory.TrnsMap.put("Invert".toLowerCase(),
				Integer.valueOf(BlendEngine.SRC_TRNS_INVRT));
		}

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			org.w3c.dom.Node Hue =
				newOpElement.getElementsByTagName("Hue").item(0);
			org.w3c.dom.Node Sat =
				newOpElement.getElementsByTagName("Saturation").item(0);
			org.w3c.dom.Node Brtns =
				newOpElement.getElementsByTagName("Brightness").item(0);
			org.w3c.dom.Node Ctrst =
				newOpElement.getElementsByTagName("Contrast").item(0);
			org.w3c.dom.Node Trns =
				newOpElement.getElementsByTagName("Transform").item(0);

			if (Hue != null && Sat != null
					&& Brtns != null && Ctrst != null
					&& Trns != null)
			{
				int HueVal = Integer.parseInt(Hue.getFirstChild().getNodeValue());
				int SatVal = Integer.parseInt(Sat.getFirstChild().getNodeValue());
				int BrtnsVal = Integer.parseInt(Brtns.getFirstChild().getNodeValue());
				int CtrstVal = Integer.parseInt(Ctrst.getFirstChild().getNodeValue());
				int TrnsVal = 0;
				// Transform may be empty, in which case TrnsVal stays 0; only its direct children
				// are examined.
				org.w3c.dom.Node TrnsOp = Trns.getFirstChild();
				Integer TrnsOpInt;

				if (TrnsOp != null)
				{
					do
					{
						if (TrnsOp.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
						{
							if ((TrnsOpInt =
								SetColSrcModInfoFactory.TrnsMap.get(TrnsOp.getLocalName().toLowerCase()))
									!= null)
							{
								// Flags combine by XOR, so each known child toggles its value:
								// FlipX alone yields SRC_TRNS_FLPX, FlipX listed twice cancels
								// back to 0, and unknown child names are ignored.
								TrnsVal ^= TrnsOpInt.intValue();
							}
						}
					} while ((TrnsOp = TrnsOp.getNextSibling()) != null);
				}

				// Values are packed in pairs: the first Point carries hue and saturation, the
				// second brightness and contrast.
				com.TalraVia.blendengine.operation.OpInfo newOp =
					new OpInfoSetColSrcMod(
						new java.awt.Point(HueVal, SatVal),
						new java.awt.Point(BrtnsVal, CtrstVal),
						TrnsVal);

				newList.add(newOp);

				return true;
			}

			return false;
		}

	}


	/**
	 * Push and pop ops carry no data, so any element with these names is accepted and its children
	 * are ignored.
	 */
	protected static class PshColSrcFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			com.TalraVia.blendengine.operation.OpInfo newOp =
				new OpInfoPshColSrc();

			newList.add(newOp);

			return true;
		}

	}


	protected static class PopColSrcFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			com.TalraVia.blendengine.operation.OpInfo newOp =
				new OpInfoPopColSrc();

			newList.add(newOp);

			return true;
		}

	}


	/**
	 * Handles SetColSourceOffset: every Translate descendant becomes one translation, in document
	 * order, and the op is added even when there are none, with an empty array.
	 */
	protected static class SetColSrcAfnTrnsInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			NodeList Translations = newOpElement.getElementsByTagName("Translate");
			AffineTransformElement[] Trns = new AffineTransformElement[Translations.getLength()];

			for (int i = 0; i < Trns.length; i++)
			{
				// The text is split at the first comma and each side parsed without trimming:
				// 12,-5 gives (12, -5), while "12, -5" throws on the leading space and a value
				// with no comma throws from substring.
				String TranslateVal = Translations.item(i).getFirstChild().getNodeValue();
				Trns[i] = new AffineTransformElementTranslate(
					Integer.parseInt(TranslateVal.substring(0, TranslateVal.indexOf(','))),
					Integer.parseInt(TranslateVal.substring(TranslateVal.indexOf(',') + 1)));
			}

			// The two trailing constructor arguments are always null from this reader.
			newList.add(new com.TalraVia.blendengine.operation.OpInfoSetColSrcAfnTrns(Trns, null, null));

			return true;
		}

	}


	/**
	 * Handles SetColSourceTile: Boolean.parseBoolean yields true only for the text true in any
	 * case and false for every other value; a missing Tile element rejects the op.
	 */
	protected static class SetColSrcTileModeInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			org.w3c.dom.Node Tile =
				newOpElement.getElementsByTagName("Tile").item(0);

			if (Tile != null)
			{
				newList.add(new com.TalraVia.blendengine.operation.OpInfoSetColSrcTileMode(
					Boolean.parseBoolean(Tile.getFirstChild().getNodeValue())));

				return true;
			}

			return false;
		}

	}


	/**
	 * Stencil element names are read into mask-source ops: SetStnclSourceLib builds the mask
	 * library op from the same Default string and SrcID text as the colour variant.
	 */
	protected static class SetStnclSrcLibInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			org.w3c.dom.Node SrcID =
				newOpElement.getElementsByTagName("SrcID").item(0);

			if (SrcID != null)
			{
				String SrcIDVal = SrcID.getFirstChild().getNodeValue();

				com.TalraVia.blendengine.operation.OpInfo newOp =
					new com.TalraVia.blendengine.operation.OpInfoSetMskSrcLib("Default", SrcIDVal);

				newList.add(newOp);

				return true;
			}

			return false;
		}

	}


	/**
	 * A single Intensity value becomes a grey colour with equal red, green and blue, so Intensity
	 * 128 gives Color(128, 128, 128); the 0 to 255 range of Color applies.
	 */
	protected static class SetStnclSrcPureInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			org.w3c.dom.Node Intensity =
				newOpElement.getElementsByTagName("Intensity").item(0);

			if (Intensity != null)
			{
				int IntensityVal = Integer.parseInt(Intensity.getFirstChild().getNodeValue());

				com.TalraVia.blendengine.operation.OpInfo newOp =
					new com.TalraVia.blendengine.operation.OpInfoSetMskSrcPure(new java.awt.Color(IntensityVal, IntensityVal, IntensityVal));

				newList.add(newOp);

				return true;
			}

			return false;
		}

	}


	/**
	 * Mask counterpart of the colour modifiers factory: only Brightness, Contrast and Transform
	 * are read, with the same XOR combination of transform flags.
	 */
	protected static class SetStnclSrcModInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		/**
		 * Separate copy of the transform-name map with the same three entries; changing one
		 * factory's names does not affect the other.
		 */
		protected static HashMap<String, Integer> TrnsMap = new HashMap<String, Integer>();

		static
		{
			SetStnclSrcModInfoFactory.TrnsMap.put("FlipX".toLowerCase(),
				Integer.valueOf(BlendEngine.SRC_TRNS_FLPX));
			SetStnclSrcModInfoFactory.TrnsMap.put("FlipY".toLowerCase(),
				Integer.valueOf(BlendEngine.SRC_TRNS_FLPY));
			SetStnclSrcModInfoFactory.TrnsMap.put("Invert".toLowerCase(),
				Integer.valueOf(BlendEngine.SRC_TRNS_INVRT));
		}

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			org.w3c.dom.Node Brtns =
				newOpElement.getElementsByTagName("Brightness").item(0);
			org.w3c.dom.Node Ctrst =
				newOpElement.getElementsByTagName("Contrast").item(0);
			org.w3c.dom.Node Trns =
				newOpElement.getElementsByTagName("Transform").item(0);

			if (Brtns != null && Ctrst != null && Trns != null)
			{
				int BrtnsVal = Integer.parseInt(Brtns.getFirstChild().getNodeValue());
				int CtrstVal = Integer.parseInt(Ctrst.getFirstChild().getNodeValue());
				int TrnsVal = 0;
				org.w3c.dom.Node TrnsOp = Trns.getFirstChild();
				Integer TrnsOpInt;

				if (TrnsOp != null)
				{
					do
					{
						if (TrnsOp.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
						{
							if ((TrnsOpInt =
								SetStnclSrcModInfoFactory.TrnsMap.get(TrnsOp.getLocalName().toLowerCase()))
									!= null)
							{
								TrnsVal ^= TrnsOpInt.intValue();
							}
						}
					} while ((TrnsOp = TrnsOp.getNextSibling()) != null);
				}

				// Brightness and contrast travel as one Point, x brightness and y contrast.
				com.TalraVia.blendengine.operation.OpInfo newOp =
					new com.TalraVia.blendengine.operation.OpInfoSetMskSrcMod(
						new java.awt.Point(BrtnsVal, CtrstVal),
						TrnsVal);

				newList.add(newOp);

				return true;
			}

			return false;
		}

	}


	/**
	 * Push and pop for the mask source mirror the colour-source ones and read nothing from the
	 * element.
	 */
	protected static class PshStnclSrcFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			com.TalraVia.blendengine.operation.OpInfo newOp =
				new com.TalraVia.blendengine.operation.OpInfoPshMskSrc();

			newList.add(newOp);

			return true;
		}

	}


	protected static class PopStnclSrcFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			com.TalraVia.blendengine.operation.OpInfo newOp =
				new com.TalraVia.blendengine.operation.OpInfoPopMskSrc();

			newList.add(newOp);

			return true;
		}
	}


	/**
	 * Handles SetBlend: Amount and Blend are both required integers.
	 */
	protected static class SetBlndInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			org.w3c.dom.Node Amount =
				newOpElement.getElementsByTagName("Amount").item(0);
			org.w3c.dom.Node Blend =
				newOpElement.getElementsByTagName("Blend").item(0);

			if (Amount != null && Blend != null)
			{
				int AmountVal = Integer.parseInt(Amount.getFirstChild().getNodeValue());
				int BlendVal = Integer.parseInt(Blend.getFirstChild().getNodeValue());

				// The Point is built as (Blend, Amount), the reverse of the order the values are
				// fetched in, so x is the blend value and y the amount.
				com.TalraVia.blendengine.operation.OpInfo newOp =
					new com.TalraVia.blendengine.operation.OpInfoSetBlnd(new java.awt.Point(BlendVal, AmountVal));

				newList.add(newOp);

				return true;
			}

			return false;
		}

	}


	/**
	 * Clear, Fill and Invert ops carry no parameters; this factory and the next two accept any
	 * element with their name and always return true.
	 */
	protected static class ClrMskInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			com.TalraVia.blendengine.operation.OpInfo newOp =
				new com.TalraVia.blendengine.operation.OpInfoEdtSelAreaClr();

			newList.add(newOp);

			return true;
		}

	}


	protected static class FllMskInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			com.TalraVia.blendengine.operation.OpInfo newOp =
				new com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFll();

			newList.add(newOp);

			return true;
		}

	}


	protected static class InvrtMskInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			com.TalraVia.blendengine.operation.OpInfo newOp =
				new com.TalraVia.blendengine.operation.OpInfoEdtSelAreaInvrt();

			newList.add(newOp);

			return true;
		}

	}


	/**
	 * Handles FloodFillArea: Base, Seed, Tolerance, Related and Mode must all be present,
	 * otherwise nothing is added and false is returned.
	 */
	protected static class FldFllInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			org.w3c.dom.Node Base =
				newOpElement.getElementsByTagName("Base").item(0);
			org.w3c.dom.Node Seed =
				newOpElement.getElementsByTagName("Seed").item(0);
			org.w3c.dom.Node Threshold =
				newOpElement.getElementsByTagName("Tolerance").item(0);
			org.w3c.dom.Node Related =
				newOpElement.getElementsByTagName("Related").item(0);
			org.w3c.dom.Node Mode =
				newOpElement.getElementsByTagName("Mode").item(0);

			if (Base != null && Seed != null
					&& Related != null && Threshold != null
					&& Mode != null)
			{
				// Base and Seed are comma-separated pairs; a Base of 640,480 and a Seed of 10,20
				// give Dimension(640, 480) and Point(10, 20).
				String BaseVal = Base.getFirstChild().getNodeValue();
				int wVal = Integer.parseInt(BaseVal.substring(0, BaseVal.indexOf(',')));
				int hVal = Integer.parseInt(BaseVal.substring(BaseVal.indexOf(',') + 1, BaseVal.length()));
				String SeedVal = Seed.getFirstChild().getNodeValue();
				int xVal = Integer.parseInt(SeedVal.substring(0, SeedVal.indexOf(',')));
				int yVal = Integer.parseInt(SeedVal.substring(SeedVal.indexOf(',') + 1, SeedVal.length()));
				// Tolerance is stored as the threshold integer; Related is true only for the text
				// true in any case, and a Mode of Add in any case becomes 0, anything else 1.
				int ThresholdVal = Integer.parseInt(Threshold.getFirstChild().getNodeValue());
				String RelatedVal = Related.getFirstChild().getNodeValue();
				String ModeVal = Mode.getFirstChild().getNodeValue();

				com.TalraVia.blendengine.operation.OpInfo newOp =
					new com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFldFllPnt(
						new java.awt.Dimension(wVal, hVal),
						new java.awt.Point(xVal, yVal),
						ThresholdVal,
						RelatedVal.equalsIgnoreCase("true"),
						ModeVal.equalsIgnoreCase(PNTBLNDMSKMODEADD)
							? 0
								: 1);

				newList.add(newOp);

				// An interaction is read only outside the minimal layout style and only when a
				// lookup map was supplied; it goes into both the map, keyed by the new op, and the
				// list, with index newList.size() - 1, the position of the op added just above.
				BlendScriptInteraction newInteraction;

				// Handle Flood Fill Interactions
				if ((newInteractionStyle != BlendScripts.INTERACTION_LAYOUT_STYLE_MINIMAL_ID)
					&& newInteractionMap != null
					&& (newInteraction =
						readFloodFillInteraction(newOpElement, newRoot, newDecoder, newList.size() - 1)) != null)
				{
					newInteractionMap.put(newOp, newInteraction);
					newInteractionList.add(newInteraction);
				}

				return true;
			}

			return false;
		}

	}


	/**
	 * Handles PaintArea, whose data may sit inline in the op element or in a separate paint
	 * include document written by writeOp or writeOpList.
	 */
	protected static class PntInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		/**
		 * Finds the element holding one paint's data in an include document. Index -1 selects the
		 * first PaintScript element, which for documents written by writeOpList is the root; any
		 * other index counts PaintScriptEntry children of the first PaintScriptEntries element,
		 * skipping other nodes. Returns null when there is no entries element or none of its
		 * children is an entry; an entries element with no children at all makes the first
		 * getNodeType call throw.
		 */
		public Element getIncludedPaint(Document newDoc, int newIdx)
		{
			if (newIdx == -1)
				return (Element)newDoc.getElementsByTagName(PNTBLNDMSKINCLUDESCRIPT).item(0);
			else
			{
				NodeList EntriesList = newDoc.getElementsByTagName(PNTBLNDMSKINCLUDESCRIPTENTRIES);

				if (EntriesList.getLength() > 0)
				{
					int Idx = 0;
					Element Elm = null;
					Node newNode = EntriesList.item(0).getFirstChild();
					// The loop stops once Idx passes newIdx, leaving Elm on the entry at that
					// zero-based position: for newIdx 1 it records entry 0 (Idx 1), continues,
					// records entry 1 (Idx 2) and stops. If fewer entries exist, Elm is the last
					// one seen.
					do
					{
						if ((newNode.getNodeType() == Node.ELEMENT_NODE)
								&& newNode.getNodeName().equalsIgnoreCase(PNTBLNDMSKINCLUDESCRIPTENTRY))
						{
							Elm = (Element)newNode;
							Idx++;
						}
					} while ((Idx <= newIdx) && ((newNode = newNode.getNextSibling()) != null));

					return Elm;
				}

				return null;
			}
		}

		/**
		 * Builds an OpInfoEdtSelAreaPnt from the op element or from the include element it points
		 * to; geometry is read from TargetParent, while interactions are always read from
		 * newOpElement.
		 */
		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			// Type defaults to 0 when no Type element exists.
			int Type = 0;
			Element TargetParent = newOpElement;

			// getElementsByTagName searches all descendants, so a PaintInclude anywhere under the
			// op switches to include mode.
			if (TargetParent.getElementsByTagName(PNTBLNDMSKINCLUDE).getLength() > 0)
			{
				try
				{
					// Include paths are relative to newRoot, so without a root the op cannot be
					// read and is skipped.
					if (newRoot == null)
						return false;

					System.out.println();
					System.out.println("Reading paint include from root " + newRoot);

					// The Script element is required here; a missing one throws and is caught
					// below, returning false with nothing added.
					String ScriptResource =
						TargetParent.getElementsByTagName(INCLUDESCRIPT).item(0).getFirstChild().getNodeValue();

					// Special case for root-relative URLs
					if (ScriptResource.indexOf('\\') == 0)
						ScriptResource = ScriptResource.substring(1);

					// Backslashes become URL separators after the optional leading one is dropped,
					// which keeps the path relative to newRoot: with root file:/scripts/ and
					// Script text \paint\a.xml the resource is file:/scripts/paint/a.xml, whereas
					// /paint/a.xml would have resolved to file:/paint/a.xml.
					URL ScriptResourceURL = new URL(newRoot, ScriptResource.replace('\\', '/'));
					// -1 means no PaintIncludeIndex was given and selects the whole PaintScript
					// element in getIncludedPaint.
					int Index = -1;
					NodeList IndexNodeList = TargetParent.getElementsByTagName(PNTBLNDMSKINCLUDEINDEX);

					if (IndexNodeList.getLength() > 0)
						Index = Integer.parseInt(IndexNodeList.item(0).getFirstChild().getNodeValue());

					System.out.println("Reading paint include from " + ScriptResourceURL + "at index " + Index);

					Document newDoc;
					// Each URL is fetched and parsed once; later ops naming the same resource
					// reuse the cached Document until clearIncludeCache runs, so changes to the
					// file in between are not seen.
					if ((newDoc = XMLBlendScriptIO.IncludeCache.get(ScriptResourceURL)) == null)
					{
						InputStream ScriptStream = newDecoder.getInputStreamForURL(ScriptResourceURL);
						DocumentBuilder builder = DocFactory.newDocumentBuilder();

						newDoc = builder.parse(ScriptStream);
						ScriptStream.close();

						XMLBlendScriptIO.IncludeCache.put(ScriptResourceURL, newDoc);
					}

					// When the requested element is not found, TargetParent stays the op element
					// and its inline children are used instead.
					Element newElement = getIncludedPaint(newDoc, Index);

					if (newElement != null)
						TargetParent = newElement;
				}
				catch (Exception Ex)
				{
					Ex.printStackTrace();
					return false;
				}
			}

			// Each lookup takes the first matching descendant of TargetParent; Base, Brush, Mode
			// and Points are required, Type is optional.
			Node Base = TargetParent.getElementsByTagName(PNTBLNDMSKBASE).item(0);
			org.w3c.dom.Element BrushData = (org.w3c.dom.Element)TargetParent.getElementsByTagName(PNTBLNDMSKBRUSH).item(0);
			Node Mode = TargetParent.getElementsByTagName(PNTBLNDMSKMODE).item(0);
			Node Points = TargetParent.getElementsByTagName(PNTBLNDMSKPOINTS).item(0);
			NodeList TypeList = TargetParent.getElementsByTagName(PNTBLNDMSKTYPE);

			// Only the first Type element counts.
			if (TypeList.getLength() > 0)
			{
				Type = TypeList.item(0).getFirstChild().getNodeValue().equalsIgnoreCase(PNTBLNDMSKTYPESTND)
						? 0 : 1;
			}

			// If any required child is missing, nothing is added and false is returned, even after
			// an include was loaded.
			if (Base != null && BrushData != null && Mode != null && Points != null)
			{
				// Base 256,256 gives Dimension(256, 256); the text is split at the first comma
				// with no trimming.
				String BaseSizeVal = Base.getFirstChild().getNodeValue();
				int wVal = Integer.parseInt(BaseSizeVal.substring(0, BaseSizeVal.indexOf(',')));
				int hVal = Integer.parseInt(BaseSizeVal.substring(BaseSizeVal.indexOf(',') + 1, BaseSizeVal.length()));
				String ModeVal = Mode.getFirstChild().getNodeValue();
				java.util.ArrayList<Point> PointList = new java.util.ArrayList<Point>();
				// Points needs at least one child node and at least one element child in x,y form,
				// since the first parsed point seeds the op's constructor; non-element children
				// such as whitespace are skipped.
				Node Point1 = Points.getFirstChild();
				String PointVal;
				int xVal, yVal;

				do
				{
					if (Point1.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
					{
						PointVal = Point1.getFirstChild().getNodeValue();
						xVal = Integer.parseInt(PointVal.substring(0, PointVal.indexOf(',')));
						yVal = Integer.parseInt(PointVal.substring(PointVal.indexOf(',') + 1, PointVal.length()));

						PointList.add(new Point(xVal, yVal));
					}
				} while ((Point1 = Point1.getNextSibling()) != null);

				// The first point goes to the constructor and the rest are appended to the op's
				// Points list in document order, so 1,1 then 5,5 then 9,9 keep that order.
				// Brush.getBrush builds the brush from the Brush element.
				com.TalraVia.blendengine.operation.OpInfoEdtSelAreaPnt PntOp = new OpInfoEdtSelAreaPnt(
							new java.awt.Dimension(wVal, hVal),
					PointList.get(0),
							0.0,
							0.0,
					Type,
							ModeVal.equalsIgnoreCase(PNTBLNDMSKMODEADD)
							? 0
							: 1,
					Brush.getBrush(BrushData));

				for (int i = 1; i < PointList.size(); i++)
					PntOp.Points.add(PointList.get(i));

				newList.add(PntOp);

				// Same interaction rule as the flood-fill factory; because the interaction comes
				// from the main-script element, an included paint still carries the interaction
				// written beside its PaintArea.
				BlendScriptInteraction newInteraction;

				// Handle Paint Interactions
				if ((newInteractionStyle != BlendScripts.INTERACTION_LAYOUT_STYLE_MINIMAL_ID)
					&& newInteractionMap != null
					&& (newInteraction =
						readPaintInteraction(newOpElement, newRoot, newDecoder, newList.size() - 1)) != null)
				{
					newInteractionMap.put(PntOp, newInteraction);
					newInteractionList.add(newInteraction);
				}

				return true;
			}

			return false;
		}
	}


	/**
	 * Handles Fix: always adds an OpInfoFixCnvs and returns true; only whether an interaction is
	 * attached depends on the style and the preceding ops.
	 */
	protected static class FixInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			com.TalraVia.blendengine.operation.OpInfo newOp =
				new OpInfoFixCnvs();

			newList.add(newOp);

			boolean ValidFixInteraction;

			// Unlike flood-fill and paint, a fix can keep its interaction in the minimal style.
			// The loop walks back from the last entry, for three ops checking indices 2, 1, 0, and
			// stops at the first OpInfoSetColSrc; if none matches it leaves the entry at index 0.
			// The interaction is kept only when that op is an OpInfoSetColSrcPure.
			if (newInteractionStyle == BlendScripts.INTERACTION_LAYOUT_STYLE_MINIMAL_ID)
			{
				com.TalraVia.blendengine.operation.OpInfo newSetColSrcOp = null;
				int i;

				// Find the most recent colour source op
				for (i = newList.size() - 1;
						(i >= 0)
						&& !((newSetColSrcOp = newList.get(i))
							instanceof com.TalraVia.blendengine.operation.OpInfoSetColSrc);
						i--);

				ValidFixInteraction = (newSetColSrcOp instanceof com.TalraVia.blendengine.operation.OpInfoSetColSrcPure)
					&& newInteractionMap != null;
			}
			else
				ValidFixInteraction = newInteractionMap != null;

			// readFixInteraction still needs a FixInteraction descendant; without one nothing is
			// registered.
			BlendScriptInteraction newInteraction;

			// Handle Fix Interaction
			if (ValidFixInteraction
				&& (newInteraction = readFixInteraction(newOpElement, newList.size() - 1)) != null)
			{
				newInteractionMap.put(newOp, newInteraction);
				newInteractionList.add(newInteraction);
			}

			return true;
		}

	}


	/**
	 * Handles Include: parses the referenced script and reads its BlendOps recursively into the
	 * same list, map and interaction list, so included ops take the place of the Include element
	 * and their interaction indices count from the ops already read.
	 */
	protected static class IncludeInfoFactory extends OpInfoFactoryBase implements OpInfoFactory
	{

		public boolean createOpInfo(
			org.w3c.dom.Element newOpElement,
			java.net.URL newRoot,
			Vector<com.TalraVia.blendengine.operation.OpInfo> newList,
			int newInteractionStyle,
			HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionMap,
			Vector<BlendScriptInteraction> newInteractionList,
			XMLIODecoder newDecoder)
		{

			// Without a root there is nothing to resolve the path against, and false is returned.
			if (newRoot != null)
			{
				System.out.println();
				System.out.println("Reading include from root " + newRoot);

				org.w3c.dom.Node ScriptNode =
					newOpElement.getElementsByTagName(INCLUDESCRIPT).item(0);

				if (ScriptNode != null)
				{
					try
					{
						String ScriptResource = ScriptNode.getFirstChild().getNodeValue();
						// Only backslashes are converted; unlike the paint include a leading one
						// is kept, so with root file:/scripts/ the text \inc\a.xml resolves to
						// file:/inc/a.xml while inc\a.xml resolves to file:/scripts/inc/a.xml.
						URL newScriptURL = new URL(newRoot, ScriptResource.replace('\\', '/'));

						System.out.println();
						System.out.println("Reading oplist from root " + newRoot);
						System.out.println("Reading oplist from " + newScriptURL);

						Document newDoc;
						// Shares IncludeCache with paint includes, keyed by the resolved URL; this
						// path opens the URL directly and passes it through the decoder's
						// wrapStream, where paint includes use getInputStreamForURL.
						if ((newDoc = XMLBlendScriptIO.IncludeCache.get(newScriptURL)) == null)
						{
							InputStream ScriptStream = newDecoder.wrapStream(newScriptURL.openStream());
							DocumentBuilder builder = DocFactory.newDocumentBuilder();

							newDoc = builder.parse(ScriptStream);
							ScriptStream.close();

							XMLBlendScriptIO.IncludeCache.put(newScriptURL, newDoc);
						}

						// readOpList catches and prints its own failures, so an error in an
						// included op ends that included list early while this method still
						// returns true.
						XMLBlendScriptIO.readOpList(
							newDoc,
							newRoot,
							newList,
							newInteractionStyle,
							newInteractionMap,
							newInteractionList,
							newDecoder);

						return true;
					}
					catch (Exception Ex)
					{
						// Resolution or parse failures are printed and the method falls through to
						// return false without adding ops.
						Ex.printStackTrace();
					}
				}
			}

			return false;
		}

	}

	/**
	 * Parsed include documents keyed by URL, static and shared by every read in the process;
	 * entries stay until clearIncludeCache.
	 */
	protected static HashMap<URL, Document> IncludeCache = new HashMap<URL, Document>();
	/**
	 * Dispatch table from lowercased element name to the factory that reads it; one factory
	 * instance per name serves all reads, so factories keep no per-read state.
	 */
	protected static HashMap<String, OpInfoFactory> OpInfoFactoryMap = new HashMap<String, OpInfoFactory>();
	/**
	 * Registers one factory per op name; an element name without an entry makes
	 * OpInfoFactoryMap.get return null, so readOpList and readOp fail on it.
	 */
	static
	{
		XMLBlendScriptIO.OpInfoFactoryMap.put(SETCOLSRCLIB.toLowerCase(), new SetColSrcLibInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(SETCOLSRCPURE.toLowerCase(), new SetColSrcPureInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(SETCOLSRCMOD.toLowerCase(), new SetColSrcModInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(PSHCOLSRC.toLowerCase(), new PshColSrcFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(POPCOLSRC.toLowerCase(), new PopColSrcFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(SETCOLSRCAFNTRNS.toLowerCase(), new SetColSrcAfnTrnsInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(SETCOLSRCTILE.toLowerCase(), new SetColSrcTileModeInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(SETSTNCLSRCLIB.toLowerCase(), new SetStnclSrcLibInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(SETSTNCLSRCPURE.toLowerCase(), new SetStnclSrcPureInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(SETSTNCLSRCMOD.toLowerCase(), new SetStnclSrcModInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(PSHSTNCLSRC.toLowerCase(), new PshStnclSrcFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(POPSTNCLSRC.toLowerCase(), new PopStnclSrcFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(SETBLND.toLowerCase(), new SetBlndInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(CLRBLNDMSK.toLowerCase(), new ClrMskInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(FLLBLNDMSK.toLowerCase(), new FllMskInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(INVRTBLNDMSK.toLowerCase(), new InvrtMskInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(FLDFLLBLNDMSK.toLowerCase(), new FldFllInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(PNTBLNDMSK.toLowerCase(), new PntInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(FIXCNVS.toLowerCase(), new FixInfoFactory());
		XMLBlendScriptIO.OpInfoFactoryMap.put(INCLUDE.toLowerCase(), new IncludeInfoFactory());
	}

	/**
	 * Shared parser factory for every document read here; each read asks it for a new
	 * DocumentBuilder.
	 */
	protected static DocumentBuilderFactory DocFactory;
	static
	{
		XMLBlendScriptIO.DocFactory = DocumentBuilderFactory.newInstance();
		// Namespace awareness makes parsed elements report a local name; every dispatch in this
		// class uses getLocalName, which DOM leaves null on nodes built without namespace support.
		XMLBlendScriptIO.DocFactory.setNamespaceAware(true);

		// Do not resolve external entities or DTDs from loaded scripts
		try
		{
			// A parser that rejects one of these feature names throws a
			// ParserConfigurationException, which is printed; the settings after the try block are
			// still applied and the factory is still used.
			XMLBlendScriptIO.DocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			XMLBlendScriptIO.DocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLBlendScriptIO.DocFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException Ex)
		{
			Ex.printStackTrace();
		}
		// XInclude processing and entity-reference expansion are turned off for every builder this
		// factory creates.
		XMLBlendScriptIO.DocFactory.setXIncludeAware(false);
		XMLBlendScriptIO.DocFactory.setExpandEntityReferences(false);
	}

	/**
	 * Writes a single op as one child element of newParent using the same name mapping as
	 * writeOpList, but without interaction data or the Standard Fix comment. Op types or sub-types
	 * not listed leave Op null and write nothing.
	 */
	public static void writeOp(
		Document newOpListDoc,
		org.w3c.dom.Element newParent,
		com.TalraVia.blendengine.operation.OpInfo newOp,
		boolean newPaintInclude,
		String newIncludeDocString,
		Document newIncludeDoc,
		Dimension newSize)
	{
		Element Op = null;
		com.TalraVia.blendengine.operation.OpInfoSetColSrc BlndSrcInfo;
		com.TalraVia.blendengine.operation.OpInfoSetMskSrc StnclSrcInfo;
		com.TalraVia.blendengine.operation.OpInfoEdtSelArea MskOp;

		// The outer switch picks the element name from the op's Type; source and selection-area
		// ops need a second switch on their sub-type because several element names share one Type.
		switch (newOp.Type)
		{
			case BlendEngine.OP_SET_COL_SRC:
			BlndSrcInfo = (com.TalraVia.blendengine.operation.OpInfoSetColSrc)newOp;

				switch (BlndSrcInfo.SetSrcType)
			{
				case BlendEngine.OP_SET_COL_SRC_LIB:
					Op = newOpListDoc.createElement(SETCOLSRCLIB);
					newOp.writeXML(newOpListDoc, Op, newSize);
					break;
				case BlendEngine.OP_SET_COL_SRC_PURE:
					Op = newOpListDoc.createElement(SETCOLSRCPURE);
					newOp.writeXML(newOpListDoc, Op, newSize);
					break;
			}
				break;

				case BlendEngine.OP_PSH_COL_SRC:
					Op = newOpListDoc.createElement(PSHCOLSRC);
					newOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_POP_COL_SRC:
					Op = newOpListDoc.createElement(POPCOLSRC);
					newOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_SET_COL_SRC_MOD:
					Op = newOpListDoc.createElement(SETCOLSRCMOD);
					newOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_SET_COL_SRC_TRNS:
					Op = newOpListDoc.createElement(SETCOLSRCAFNTRNS);
					newOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_SET_COL_SRC_TILE_MODE:
					Op = newOpListDoc.createElement(SETCOLSRCTILE);
					newOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_SET_MSK_SRC:
					StnclSrcInfo =
						(com.TalraVia.blendengine.operation.OpInfoSetMskSrc)newOp;

					switch (StnclSrcInfo.SetSrcType)
					{
						case BlendEngine.OP_SET_MSK_SRC_LIB:
						Op = newOpListDoc.createElement(SETSTNCLSRCLIB);
						newOp.writeXML(newOpListDoc, Op, newSize);
						break;
					case BlendEngine.OP_SET_MSK_SRC_PURE:
						Op = newOpListDoc.createElement(SETSTNCLSRCPURE);
						newOp.writeXML(newOpListDoc, Op, newSize);
							break;
					}
				break;

				case BlendEngine.OP_PSH_MSK_SRC:
					Op = newOpListDoc.createElement(PSHSTNCLSRC);
					newOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_POP_MSK_SRC:
					Op = newOpListDoc.createElement(POPSTNCLSRC);
					newOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_SET_MSK_SRC_MOD:
					Op = newOpListDoc.createElement(SETSTNCLSRCMOD);
					newOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_SET_BLND:
					Op = newOpListDoc.createElement(SETBLND);
					newOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_EDT_SEL_AREA:
					MskOp = (com.TalraVia.blendengine.operation.OpInfoEdtSelArea)newOp;

					switch (MskOp.MskEdtType)
					{
						case BlendEngine.OP_EDT_SEL_AREA_CLR:
						Op = newOpListDoc.createElement(CLRBLNDMSK);
						newOp.writeXML(newOpListDoc, Op, newSize);
						break;
					case BlendEngine.OP_EDT_SEL_AREA_FILL:
						Op = newOpListDoc.createElement(FLLBLNDMSK);
						newOp.writeXML(newOpListDoc, Op, newSize);
						break;
					case BlendEngine.OP_EDT_SEL_AREA_INVRT:
						Op = newOpListDoc.createElement(INVRTBLNDMSK);
						newOp.writeXML(newOpListDoc, Op, newSize);
							break;
					case BlendEngine.OP_EDT_SEL_AREA_PNT:
						Op = newOpListDoc.createElement(PNTBLNDMSK);

						if (newPaintInclude)
						{
							// Paint include mode: paint data goes into newIncludeDoc under a
							// single PaintScriptEntries element created on first use, and
							// writeIncludeXML fills both Op in the main document and the new
							// entry.
							Element PaintIncludeRoot = newIncludeDoc.getDocumentElement();
							NodeList PaintIncludeEntriesList =
								PaintIncludeRoot.getElementsByTagName(PNTBLNDMSKINCLUDESCRIPTENTRIES);

							Element PaintIncludeEntries;

							if (PaintIncludeEntriesList.getLength() > 0)
								PaintIncludeEntries = (Element)PaintIncludeEntriesList.item(0);
							else
							{
								PaintIncludeEntries = newIncludeDoc.createElement(PNTBLNDMSKINCLUDESCRIPTENTRIES);
								PaintIncludeRoot.appendChild(PaintIncludeEntries);
							}

							// The index passed is the number of children already in
							// PaintScriptEntries, taken before the new entry is appended, so the
							// first paint op gets 0 and the second 1. getIncludedPaint counts only
							// entry elements on read, so indentation added during serialization
							// does not shift these positions.
							Element PaintIncludeEntry = newIncludeDoc.createElement(PNTBLNDMSKINCLUDESCRIPTENTRY);

							((com.TalraVia.blendengine.operation.OpInfoEdtSelAreaPnt)newOp).writeIncludeXML(
								newOpListDoc,
								Op,
								PaintIncludeEntries.getChildNodes().getLength(),
								newIncludeDocString,
								newIncludeDoc,
								PaintIncludeEntry,
								newSize);

							PaintIncludeEntries.appendChild(PaintIncludeEntry);
						}
						else
							newOp.writeXML(newOpListDoc, Op, newSize);

							break;
					case BlendEngine.OP_EDT_SEL_AREA_FLDFLL:
						Op = newOpListDoc.createElement(FLDFLLBLNDMSK);
						newOp.writeXML(newOpListDoc, Op, newSize);
							break;
					}
					break;

				case BlendEngine.OP_FIX_CNVS:
					Op = newOpListDoc.createElement(FIXCNVS);
					newOp.writeXML(newOpListDoc, Op, newSize);
					break;
			}

		// Only ops that produced an element are attached.
		if (Op != null)
			newParent.appendChild(Op);
	}

	/**
	 * Fills newOpListDoc's existing root with BlendEngineVer, SourceLibraryVer and one BlendOps
	 * element holding an element per op in array order, attaching interaction data to each op
	 * element, and returns the same document.
	 */
	public static Document writeOpList(
		Document newOpListDoc,
		com.TalraVia.blendengine.operation.OpInfo[] newOpList,
		HashMap newInteractionLookup,
		boolean newPaintInclude,
		String newIncludeDocString,
		Document newIncludeDoc,
		Dimension newSize)
	{
		Element Root = newOpListDoc.getDocumentElement();
		// The engine version comes from BlendEngine.VER; readHeader parses it back as a double.
		Element BlndVer = newOpListDoc.createElement(BLENDENGINEVER);

		BlndVer.appendChild(newOpListDoc.createTextNode(String.valueOf(BlendEngine.VER)));
		Root.appendChild(BlndVer);

		Element LibVer = newOpListDoc.createElement(SOURCELIBRARYVER);

		// String.valueOf(1.0) yields the text 1.0, so the source library version is always written
		// as 1.0.
		LibVer.appendChild(newOpListDoc.createTextNode(String.valueOf(1.0)));
		Root.appendChild(LibVer);

		com.TalraVia.blendengine.operation.OpInfoSetColSrc BlndSrcInfo;
		com.TalraVia.blendengine.operation.OpInfoSetMskSrc StnclSrcInfo;
		com.TalraVia.blendengine.operation.OpInfoEdtSelArea MskOp;

		// BlendOps is the element readOpList looks for; it is attached to the root only after all
		// ops are added.
		Element Ops = newOpListDoc.createElement("BlendOps");
		Element Op;

		for (com.TalraVia.blendengine.operation.OpInfo ReplayOp : newOpList)
		{
			// Reset per op so an unmatched type leaves nothing from the previous iteration to
			// append.
			Op = null;

			// Each case writes the element name that OpInfoFactoryMap maps back to the matching
			// factory on read; for example a pure colour source is written as SetColSourcePure and
			// read by SetColSrcPureInfoFactory.
			switch (ReplayOp.Type)
			{
				case BlendEngine.OP_SET_COL_SRC:
					BlndSrcInfo = (com.TalraVia.blendengine.operation.OpInfoSetColSrc)ReplayOp;

					switch (BlndSrcInfo.SetSrcType)
				{
					case BlendEngine.OP_SET_COL_SRC_LIB:
						Op = newOpListDoc.createElement(SETCOLSRCLIB);
						ReplayOp.writeXML(newOpListDoc, Op, newSize);
						break;
					case BlendEngine.OP_SET_COL_SRC_PURE:
						Op = newOpListDoc.createElement(SETCOLSRCPURE);
						ReplayOp.writeXML(newOpListDoc, Op, newSize);
						break;
				}
					break;

				case BlendEngine.OP_PSH_COL_SRC:
					Op = newOpListDoc.createElement(PSHCOLSRC);
					ReplayOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_POP_COL_SRC:
					Op = newOpListDoc.createElement(POPCOLSRC);
					ReplayOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_SET_COL_SRC_MOD:
					Op = newOpListDoc.createElement(SETCOLSRCMOD);
					ReplayOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_SET_COL_SRC_TRNS:
					Op = newOpListDoc.createElement(SETCOLSRCAFNTRNS);
					ReplayOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_SET_COL_SRC_TILE_MODE:
					Op = newOpListDoc.createElement(SETCOLSRCTILE);
					ReplayOp.writeXML(newOpListDoc, Op, newSize);
					break;


				case BlendEngine.OP_SET_MSK_SRC:
					StnclSrcInfo =
						(com.TalraVia.blendengine.operation.OpInfoSetMskSrc)ReplayOp;

					switch (StnclSrcInfo.SetSrcType)
				{
					case BlendEngine.OP_SET_MSK_SRC_LIB:
						Op = newOpListDoc.createElement(SETSTNCLSRCLIB);
						ReplayOp.writeXML(newOpListDoc, Op, newSize);
						break;
					case BlendEngine.OP_SET_MSK_SRC_PURE:
						Op = newOpListDoc.createElement(SETSTNCLSRCPURE);
						ReplayOp.writeXML(newOpListDoc, Op, newSize);
						break;
				}
					break;

				case BlendEngine.OP_PSH_MSK_SRC:
					Op = newOpListDoc.createElement(PSHSTNCLSRC);
					ReplayOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_POP_MSK_SRC:
					Op = newOpListDoc.createElement(POPSTNCLSRC);
					ReplayOp.writeXML(newOpListDoc, Op, newSize);
					break;

				case BlendEngine.OP_SET_MSK_SRC_MOD:
					Op = newOpListDoc.createElement(SETSTNCLSRCMOD);
					ReplayOp.writeXML(newOpListDoc, Op, newSize);
					break;


				case BlendEngine.OP_SET_BLND:
					Op = newOpListDoc.createElement(SETBLND);
					ReplayOp.writeXML(newOpListDoc, Op, newSize);
					break;


				case BlendEngine.OP_EDT_SEL_AREA:
					MskOp = (com.TalraVia.blendengine.operation.OpInfoEdtSelArea)ReplayOp;

					switch (MskOp.MskEdtType)
				{
					case BlendEngine.OP_EDT_SEL_AREA_CLR:
						Op = newOpListDoc.createElement(CLRBLNDMSK);
						ReplayOp.writeXML(newOpListDoc, Op, newSize);
						break;
					case BlendEngine.OP_EDT_SEL_AREA_FILL:
						Op = newOpListDoc.createElement(FLLBLNDMSK);
						ReplayOp.writeXML(newOpListDoc, Op, newSize);
						break;
					case BlendEngine.OP_EDT_SEL_AREA_INVRT:
						Op = newOpListDoc.createElement(INVRTBLNDMSK);
						ReplayOp.writeXML(newOpListDoc, Op, newSize);
						break;
					case BlendEngine.OP_EDT_SEL_AREA_PNT:
						Op = newOpListDoc.createElement(PNTBLNDMSK);

						if (newPaintInclude)
						{
							// Same include handling as writeOp: entries accumulate in one
							// PaintScriptEntries element of newIncludeDoc, and each op's index is
							// the entry count before it is added.
							Element PaintIncludeRoot = newIncludeDoc.getDocumentElement();
							NodeList PaintIncludeEntriesList =
								PaintIncludeRoot.getElementsByTagName(PNTBLNDMSKINCLUDESCRIPTENTRIES);

							Element PaintIncludeEntries;

							if (PaintIncludeEntriesList.getLength() > 0)
								PaintIncludeEntries = (Element)PaintIncludeEntriesList.item(0);
							else
							{
								PaintIncludeEntries = newIncludeDoc.createElement(PNTBLNDMSKINCLUDESCRIPTENTRIES);
								PaintIncludeRoot.appendChild(PaintIncludeEntries);
							}

							Element PaintIncludeEntry = newIncludeDoc.createElement(PNTBLNDMSKINCLUDESCRIPTENTRY);

							((com.TalraVia.blendengine.operation.OpInfoEdtSelAreaPnt)ReplayOp).writeIncludeXML(
								newOpListDoc,
								Op,
								PaintIncludeEntries.getChildNodes().getLength(),
								newIncludeDocString,
								newIncludeDoc,
								PaintIncludeEntry,
								newSize);
							PaintIncludeEntries.appendChild(PaintIncludeEntry);
						}
						else
							ReplayOp.writeXML(newOpListDoc, Op, newSize);

						break;
					case BlendEngine.OP_EDT_SEL_AREA_FLDFLL:
						Op = newOpListDoc.createElement(FLDFLLBLNDMSK);
						ReplayOp.writeXML(newOpListDoc, Op, newSize);
						break;
				}
					break;

				case BlendEngine.OP_FIX_CNVS:
					// Label the fix with an XML comment
					Ops.appendChild(newOpListDoc.createComment("Standard Fix"));
					// The comment node is appended before the Fix element; readOpList skips
					// non-element nodes, so it does not affect reading.
					Op = newOpListDoc.createElement(FIXCNVS);
					ReplayOp.writeXML(newOpListDoc, Op, newSize);
					break;
			}

			// Interaction data is written inside the op element, where the read*Interaction
			// helpers later search for it; the lookup is keyed by the op object itself.
			if (newInteractionLookup != null && newInteractionLookup.containsKey(ReplayOp))
				((BlendScriptInteraction)newInteractionLookup.get(ReplayOp)).saveData(newOpListDoc, Op);

			if (Op != null)
				Ops.appendChild(Op);
		}

		Root.appendChild(Ops);

		return newOpListDoc;
	}

	/**
	 * Builds a BlendScript document and, in paint-include mode, a separate document whose root is
	 * PaintScript, fills them through writeOpList(Document...), and serializes each through
	 * newEncoder.wrapStream with 2-space indentation and 65-column lines. Any failure, including
	 * parser configuration or serialization errors, is rethrown as an IOException carrying the
	 * original as its cause.
	 */
	public static void writeOpList(
		OutputStream newStream,
		com.TalraVia.blendengine.operation.OpInfo[] newOpList,
		HashMap newInteractionLookup,
		boolean newPaintInclude,
		String newIncludeDocString,
		OutputStream newIncludeStream,
		XMLIOEncoder newEncoder,
		java.awt.Dimension newSize)
		throws IOException
	{
		try
		{
			// create a document and use it for writing
			DocumentBuilder builder = DocFactory.newDocumentBuilder();
			DOMImplementation impl = builder.getDOMImplementation();
			// writeOpList(Document...) appends to whatever root the document has, here
			// BlendScript.
			Document Doc = impl.createDocument(null, "BlendScript", null);
			// A PaintScript root lets getIncludedPaint find the whole include with index -1.
			Document PaintDoc = newPaintInclude ? impl.createDocument(null, PNTBLNDMSKINCLUDESCRIPT, null) : null;

			Doc = writeOpList(
				Doc,
				newOpList,
				newInteractionLookup,
				newPaintInclude,
				newIncludeDocString,
				PaintDoc,
				newSize);

			OutputFormat docformat = new OutputFormat(Doc);

			docformat.setLineWidth(65);
			docformat.setIndenting(true);
			docformat.setIndent(2);

			// The paint document is serialized only after the main one, each to its own wrapped
			// stream.
			OutputStream WrappedStream = newEncoder.wrapStream(newStream);
			XMLSerializer xmloutput = new XMLSerializer(WrappedStream, docformat);

			xmloutput.serialize(Doc);

			if (newPaintInclude)
			{
				OutputFormat pntformat = new OutputFormat(PaintDoc);

				pntformat.setLineWidth(65);
				pntformat.setIndenting(true);
				pntformat.setIndent(2);

				OutputStream WrappedPaintStream = newEncoder.wrapStream(newIncludeStream);
				XMLSerializer xmlpaintoutput = new XMLSerializer(WrappedPaintStream, pntformat);

				xmlpaintoutput.serialize(PaintDoc);
			}
		}
		catch(Exception Ex)
		{
			// initCause attaches the original exception so callers can inspect it through
			// getCause.
			IOException newEx = new IOException();

			newEx.initCause(Ex);

			throw newEx;
		}
	}


	/**
	 * Opens the script file and, in paint-include mode, the include file, writes through the
	 * stream overload and closes both.
	 */
	public static void writeOpList(
		File newFile,
		com.TalraVia.blendengine.operation.OpInfo[] newOpList,
		HashMap newInteractionLookup,
		boolean newPaintInclude,
		File newIncludeRoot,
		File newIncludeFile,
		XMLIOEncoder newEncoder,
		java.awt.Dimension newSize)
		throws IOException
	{
		OutputStream FileStream = new FileOutputStream(newFile);
		OutputStream IncludeFileStream = null;
		String newIncludeDocString = null;

		if (newPaintInclude)
		{
			IncludeFileStream = new FileOutputStream(newIncludeFile);

			String TrackedRootString = newIncludeRoot.toString();
			String CurrentImageString = newIncludeFile.toString();

			// The include path handed to writeIncludeXML is the include file's path minus the
			// root's prefix: root C:\scripts and file C:\scripts\paint\a.xml give \paint\a.xml.
			// Only the prefix length is used, not its text, so the include file is expected to lie
			// under newIncludeRoot.
			newIncludeDocString = CurrentImageString.substring(TrackedRootString.length());
		}

		writeOpList(
			FileStream,
			newOpList,
			newInteractionLookup,
			newPaintInclude,
			newIncludeDocString,
			IncludeFileStream,
			newEncoder,
			newSize);

		// The streams are closed here only after the write returns normally.
		FileStream.close();

		if (IncludeFileStream != null)
			IncludeFileStream.close();
	}


	/**
	 * Writes a BlendScript by flattening its OpList into an array in list order and passing its
	 * InteractionLookup for the interaction data.
	 */
	public static void writeScript(
		File newFile,
		BlendScript newScript,
		boolean newPaintInclude,
		File newIncludeRoot,
		File newIncludeFile,
		XMLIOEncoder newEncoder,
		Dimension newSize)
		throws IOException
	{
		writeOpList(
			newFile,
			newScript.OpList.toArray(new com.TalraVia.blendengine.operation.OpInfo[newScript.OpList.size()]),
			newScript.InteractionLookup,
			newPaintInclude,
			newIncludeRoot,
			newIncludeFile,
			newEncoder,
			newSize);
	}

	/**
	 * Reads one op element through its factory. Unlike readOpList there is no catch here, so an
	 * unknown element name or a factory failure throws to the caller.
	 */
	public static void readOp(
		org.w3c.dom.Element newOpElement,
		java.net.URL newIncludeRoot,
		java.util.Vector<com.TalraVia.blendengine.operation.OpInfo> newOpList,
		int newInteractionStyle,
		HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionLookup,
		Vector<BlendScriptInteraction> newInteractionList,
		XMLIODecoder newDecoder)
	{
		// The local name is lowercased to match the keys registered in OpInfoFactoryMap.
		XMLBlendScriptIO.OpInfoFactoryMap.get(newOpElement.getLocalName().toLowerCase()).createOpInfo(
			newOpElement,
			newIncludeRoot,
			newOpList,
			newInteractionStyle,
			newInteractionLookup,
			newInteractionList,
			newDecoder);
	}

	/**
	 * Reads the first BlendOps element found anywhere in the document and dispatches its direct
	 * element children in document order, appending to the caller's collections. Any exception,
	 * including a null factory for an unknown name, is printed and stops the loop, leaving the ops
	 * read so far in newOpList.
	 */
	public static void readOpList(
		org.w3c.dom.Document newOpListDoc,
		java.net.URL newIncludeRoot,
		java.util.Vector<com.TalraVia.blendengine.operation.OpInfo> newOpList,
		int newInteractionStyle,
		HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionLookup,
		Vector<BlendScriptInteraction> newInteractionList,
		XMLIODecoder newDecoder)
	{
		try
		{
			// A document without BlendOps yields no ops and no error.
			org.w3c.dom.Node Ops = newOpListDoc.getElementsByTagName("BlendOps").item(0);

			if (Ops != null)
			{
				Node Op = Ops.getFirstChild();

				if (Op != null)
				{
					do
					{
						// Each child element is passed the same collections, so ops and
						// interactions accumulate across the whole list and any nested includes.
						if (Op.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
							XMLBlendScriptIO.OpInfoFactoryMap.get(Op.getLocalName().toLowerCase()).createOpInfo(
								(org.w3c.dom.Element)Op,
								newIncludeRoot,
								newOpList,
								newInteractionStyle,
								newInteractionLookup,
								newInteractionList,
								newDecoder);

					} while ((Op = Op.getNextSibling()) != null);
				}
			}
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();
		}
	}

	/**
	 * Parses the stream after the decoder wraps it, then reads the ops; this method does not close
	 * the stream, which the File and URL overloads do after it returns, and parse errors are
	 * printed rather than thrown.
	 */
	public static void readOpList(
		java.io.InputStream newStream,
		java.net.URL newIncludeRoot,
		java.util.Vector<com.TalraVia.blendengine.operation.OpInfo> newOpList,
		int newInteractionStyle,
		HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionLookup,
		Vector<BlendScriptInteraction> newInteractionList,
		XMLIODecoder newDecoder)
	{

		try
		{
			// The same decoder wrapping IncludeInfoFactory applies to included scripts.
			InputStream ScriptStream = newDecoder.wrapStream(newStream);
			DocumentBuilder builder = DocFactory.newDocumentBuilder();

			org.w3c.dom.Document newDoc = builder.parse(ScriptStream);

			XMLBlendScriptIO.readOpList(
				newDoc,
				newIncludeRoot,
				newOpList,
				newInteractionStyle,
				newInteractionLookup,
				newInteractionList,
				newDecoder);
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();
		}
	}

	/**
	 * Opens the file, delegates to the stream overload and closes the stream; failures opening or
	 * closing are printed, not thrown.
	 */
	public static void readOpList(
		java.io.File newResource,
		java.net.URL newIncludeRoot,
		java.util.Vector<com.TalraVia.blendengine.operation.OpInfo> newOpList,
		int newInteractionStyle,
		HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionLookup,
		Vector<BlendScriptInteraction> newInteractionList,
		XMLIODecoder newDecoder)
	{
		try
		{
			System.out.println();
			System.out.println("Reading oplist from root " + newIncludeRoot);
			System.out.println("Reading oplist from " + newResource);

			InputStream ScriptStream = new FileInputStream(newResource);

			XMLBlendScriptIO.readOpList(
				ScriptStream,
				newIncludeRoot,
				newOpList,
				newInteractionStyle,
				newInteractionLookup,
				newInteractionList,
				newDecoder);

			ScriptStream.close();
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();
		}
	}

	/**
	 * URL counterpart of the File overload; the stream comes from newResource.openStream and is
	 * wrapped by the decoder in the stream overload.
	 */
	public static void readOpList(
		java.net.URL newResource,
		java.net.URL newIncludeRoot,
		java.util.Vector<com.TalraVia.blendengine.operation.OpInfo> newOpList,
		int newInteractionStyle,
		HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> newInteractionLookup,
		Vector<BlendScriptInteraction> newInteractionList,
		XMLIODecoder newDecoder)
	{
		try
		{
			System.out.println();
			System.out.println("Reading oplist from root " + newIncludeRoot);
			System.out.println("Reading oplist from " + newResource);

			InputStream ScriptStream = newResource.openStream();

			XMLBlendScriptIO.readOpList(
				ScriptStream,
				newIncludeRoot,
				newOpList,
				newInteractionStyle,
				newInteractionLookup,
				newInteractionList,
				newDecoder);

			ScriptStream.close();
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();
		}
	}

	/**
	 * Builds a complete script from a resource: readHeader parses the document once for metadata
	 * and the interaction style, then readOpList parses it again for the ops, using the header's
	 * style to decide which interactions are read.
	 */
	public static BlendScript readScript(
		URL newResource,
		URL newIncludeRoot,
		int defaultInteractionStyle,
		XMLIODecoder newDecoder)
	{
		Vector<com.TalraVia.blendengine.operation.OpInfo> OpList = new Vector<com.TalraVia.blendengine.operation.OpInfo>();
		Vector<BlendScriptInteraction> InteractionList = new Vector<BlendScriptInteraction>();
		HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> InteractionLookup =
			new HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction>();
		// readHeader returns a fallback header when reading fails, so a style is available even
		// when the header fields could not be read.
		BlendScriptHeader Header = readHeader(newResource, newIncludeRoot, defaultInteractionStyle, newDecoder);

		XMLBlendScriptIO.readOpList(
			newResource,
			newIncludeRoot,
			OpList,
			Header.InteractionStyle,
			InteractionLookup,
			InteractionList,
			newDecoder);

		return new BlendScript(Header, OpList, InteractionList, InteractionLookup);
	}

	/**
	 * Parses the script's header fields. The engine and source library versions are required; a
	 * missing one, an unparsable number or any other read failure lands in the catch, which
	 * returns a header with only name, root, resource, the default width, versions 1.0 and 1.5,
	 * and whatever interaction style was already chosen.
	 */
	public static BlendScriptHeader readHeader(
		URL newResource,
		URL newIncludeRoot,
		int defaultInteractionStyle,
		XMLIODecoder newDecoder)
	{
		int newInteractionStyle = defaultInteractionStyle;

		try
		{
			InputStream ScriptStream = newDecoder.getInputStreamForURL(newResource);
			DocumentBuilder builder = DocFactory.newDocumentBuilder();

			org.w3c.dom.Document newDoc = builder.parse(ScriptStream);
			ScriptStream.close();

			org.w3c.dom.Node BlendEngineVersion =
				newDoc.getElementsByTagName(BLENDENGINEVER).item(0);
			// Both versions are parsed with Double.parseDouble, matching the numeric text
			// writeOpList emits.
			double BlndEngnVer =
				Double.parseDouble(BlendEngineVersion.getFirstChild().getNodeValue());
			org.w3c.dom.Node SourceLibraryVersion =
				newDoc.getElementsByTagName(SOURCELIBRARYVER).item(0);
			double SrcLibVer =
				Double.parseDouble(SourceLibraryVersion.getFirstChild().getNodeValue());
			org.w3c.dom.NodeList FurtherInfoList =
				newDoc.getElementsByTagName(FURTHERINFO);
			String FurtherInfo = null;

			if (FurtherInfoList.getLength() > 0)
			{
				FurtherInfo = FurtherInfoList.item(0).getFirstChild().getNodeValue();
			}

			// FurtherInfoWidth defaults to DEFAULT_TIP_PANEL_WIDTH, 150.
			int newTipWidth = DEFAULT_TIP_PANEL_WIDTH;
			org.w3c.dom.Node StartupTipWidthNode =
				newDoc.getElementsByTagName(FURTHERINFO_WIDTH).item(0);
			String TipWidth;

			if ((StartupTipWidthNode != null)
					&& (TipWidth = StartupTipWidthNode.getFirstChild().getNodeValue()) != null)
				newTipWidth = Integer.parseInt(TipWidth);


			org.w3c.dom.NodeList DescriptionList =
				newDoc.getElementsByTagName(DESCRIPTION);
			String Description = null;

			if (DescriptionList.getLength() > 0)
			{
				Description = DescriptionList.item(0).getFirstChild().getNodeValue();
			}

			org.w3c.dom.Node InteractionStyleNode =
				newDoc.getElementsByTagName(INTERACTION_STYLE).item(0);
			String InteractionStyleString;
			// The style text must match a map key exactly; the result is the smaller of the
			// default and the script's value, so a script can only lower it: default 2 with a
			// script value of 1 gives 1, and with 3 gives 2.
			if ((InteractionStyleNode != null)
					&& BlendScripts.ScriptInteractionStyleMap.containsKey(
						InteractionStyleString = InteractionStyleNode.getFirstChild().getNodeValue()))
			{
				newInteractionStyle =
					Math.min(
						defaultInteractionStyle,
						BlendScripts.ScriptInteractionStyleMap.get(InteractionStyleString).intValue());
			}

			// The thumbnail URL appends .bmp to the whole resource URL text, so a.xml becomes
			// a.xml.bmp; it is used only when URLs.isFile returns true for it.
			URL newThumbnailResource = new URL(newResource.toString() + ".bmp");

			return new BlendScriptHeader(
				URLs.getName(newResource),
				newIncludeRoot,
				newResource,
				URLs.isFile(newThumbnailResource) ? newThumbnailResource : null,
							Description,
				FurtherInfo,
				newTipWidth,
				newInteractionStyle,
				SrcLibVer,
				BlndEngnVer);
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();

			return new BlendScriptHeader(
				URLs.getName(newResource),
				newIncludeRoot,
				newResource,
				null,
				null,
				null,
				DEFAULT_TIP_PANEL_WIDTH,
				newInteractionStyle,
				1.0,
				1.5);
		}
	}

	/**
	 * Reads ops for a header obtained earlier, reusing its Resource, Root and InteractionStyle
	 * without reparsing the header fields.
	 */
	public static BlendScript readScript(
		BlendScriptHeader newHeader,
		XMLIODecoder newDecoder)
	{
		Vector<com.TalraVia.blendengine.operation.OpInfo> OpList = new Vector<com.TalraVia.blendengine.operation.OpInfo>();
		Vector<BlendScriptInteraction> InteractionList = new Vector<BlendScriptInteraction>();
		HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction> InteractionLookup =
			new HashMap<com.TalraVia.blendengine.operation.OpInfo, BlendScriptInteraction>();

		XMLBlendScriptIO.readOpList(
			newHeader.Resource,
			newHeader.Root,
			OpList,
			newHeader.InteractionStyle,
			InteractionLookup,
			InteractionList,
			newDecoder);

		return new BlendScript(newHeader, OpList, InteractionList, InteractionLookup);
	}

	/**
	 * Reads the folder's Info.fldr metadata through the decoder. A missing file or any failure
	 * gives a visible folder with no description, while a present file without a Visible element
	 * makes the folder invisible, since Visible counts only for the text true in any case.
	 */
	public static BlendScriptFolderInfo readFolderInfo(
		File newFolder,
		XMLIODecoder newDecoder)
	{
		try
		{
			File FolderInfoFile = new File(newFolder, FOLDERINFO);

			// Existence is checked on the file system before the decoder opens the file.
			if (FolderInfoFile.exists())
			{
				InputStream InfoStream = newDecoder.getInputStreamForFile(FolderInfoFile);
				DocumentBuilder builder = DocFactory.newDocumentBuilder();

				org.w3c.dom.Document newDoc = builder.parse(InfoStream);
				InfoStream.close();

				String Visible = null;
				org.w3c.dom.Node VisibleNode =
					newDoc.getElementsByTagName(VISIBLE).item(0);

				if (VisibleNode != null)
					Visible = VisibleNode.getFirstChild().getNodeValue();

				String Description = null;
				org.w3c.dom.Node DescriptionNode =
					newDoc.getElementsByTagName(DESCRIPTION).item(0);

				if (DescriptionNode != null)
					Description = DescriptionNode.getFirstChild().getNodeValue();

				return new BlendScriptFolderInfo(
					newFolder.getName(),
					Description,
					Visible != null && Visible.equalsIgnoreCase("true"));
			}
			else
				return new BlendScriptFolderInfo(
					newFolder.getName(),
					null,
					true);
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();

			return new BlendScriptFolderInfo(
				newFolder.getName(),
				null,
				true);
		}
	}

	/**
	 * Drops every cached include document so the next include read fetches and parses its resource
	 * again.
	 */
	public static void clearIncludeCache()
	{
		XMLBlendScriptIO.IncludeCache.clear();
	}
}
