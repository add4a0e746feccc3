// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit;

public enum Sound { UI_BUTTON_CLICK, ENTITY_VILLAGER_NO, ENTITY_PLAYER_LEVELUP }
