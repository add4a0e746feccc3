// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package io.papermc.paper.advancement;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.ItemStack;

public record AdvancementDisplay(Frame frame, Component title, Component description, ItemStack icon) {

    public enum Frame { CHALLENGE, GOAL, TASK }
}
