/*
 * Declares a package-private abstract class that has no members.
 */
package com.TalraVia.blendengine;

abstract class BlendEnginePreviewConstants {	
}
