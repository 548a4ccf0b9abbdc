// Stand-in for Brigadier's com.mojang.brigadier.builder.ArgumentBuilder: the builder is also the node of the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = s -> true;
    private Command<S> command;

    protected abstract T getThis();

    /** The value this node reads from {@code token}, or null when it does not match. */
    protected abstract Object parse(String token) throws CommandSyntaxException;

    /** Stores a parsed argument in the context (arguments only). */
    protected void store(CommandContext<S> context, Object value) {}

    public T then(ArgumentBuilder<S, ?> argument) {
        children.add(argument);
        children.sort(Comparator.comparing(c -> !(c instanceof LiteralArgumentBuilder)));
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    /**
     * Unlike Brigadier, where a CommandDispatcher parses the tree, this stub matches a single
     * token against the children in order, and the first that passes its requirement and parses to
     * non-null wins.
     */
    public ArgumentBuilder<S, ?> child(String token, CommandContext<S> context) throws CommandSyntaxException {
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command");
        for (ArgumentBuilder<S, ?> child : children) {
            if (!child.requirement.test(context.getSource())) continue;
            try {
                Object value = child.parse(token);
                if (value == null) continue;
                child.store(context, value);
                return child;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }
}
