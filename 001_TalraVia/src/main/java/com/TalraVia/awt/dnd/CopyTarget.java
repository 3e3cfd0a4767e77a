/*
 * Empty marker interface; implementing it adds no methods or behaviour.
 */
package com.TalraVia.awt.dnd;

public interface CopyTarget{
}
