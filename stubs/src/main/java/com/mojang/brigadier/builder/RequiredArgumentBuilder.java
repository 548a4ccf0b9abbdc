// Stand-in for Brigadier's com.mojang.brigadier.builder.RequiredArgumentBuilder: a named argument node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    protected Object parse(String token) throws CommandSyntaxException {
        // The whole token goes to the type here, while Brigadier's ArgumentType reads from a
        // StringReader and may take part of a word or several.
        return type.parse(token);
    }

    @Override
    protected void store(CommandContext<S> context, Object value) {
        context.putArgument(name, value);
    }
}
