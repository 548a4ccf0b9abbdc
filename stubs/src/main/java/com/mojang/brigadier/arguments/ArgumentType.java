// Stand-in for Brigadier's com.mojang.brigadier.arguments.ArgumentType: reads one token.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;
}
