package net.dalriza.blockachameleon.game;

/** A playable map: an id, a display name and the spawn point. */
public record GameMap(int id, String name, Location spawn) {}
