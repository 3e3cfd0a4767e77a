package com.TalraVia.sourcelibrary;

import java.util.HashMap;

/**
 * getDefaultLibrary throws NoSuchElementException on an empty registry, and HashMap order makes
 * its "first" entry arbitrary.
 */
public class SourceLibraryRegistry {

  // Class Fields
  HashMap<String, SourceLibrary> RegistryMap;

  SourceLibraryRegistry() {
    
    // Init registry
    RegistryMap = new HashMap<String, SourceLibrary>();
    
    // Return
    return;
  }

  // Class Methods

  public SourceLibrary getDefaultLibrary() {

    // Return the first entry in the library table
    return RegistryMap.values().iterator().next();
  }
    
  public SourceLibrary getLibrary(String newLibID) {

    // Return the library entry for the requested id
    return RegistryMap.get(newLibID);
  }
  
  /**
   * Reusing an id replaces the earlier library; the new library, not the replaced one, is
   * returned.
   */
  public SourceLibrary putLibrary(String newLibID, SourceLibrary newLibrary) {

    // Store the library
    RegistryMap.put(newLibID, newLibrary);
    
    // Return the library just stored in the library table
    return newLibrary;
  }
}
