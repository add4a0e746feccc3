// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
