// Stand-in for the host IDE platform API (com.intellij.codeInspection.InspectionProfileEntry): the base of inspections.
package com.intellij.codeInspection;

public abstract class InspectionProfileEntry {
}
