// Stand-in for Mojang's com.mojang.authlib.GameProfile: a player's id and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {}
