/*
 * Empty abstract class with no members, state or behavior.
 */
package com.bralebex.home

abstract class MainActivityExternalSyntheticApiModelOutline1 {
}
